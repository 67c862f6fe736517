/*
 * Handles the "coverImageView" API, which attaches an image view laid over the page. Both creating
 * the view and applying later params load the image through setUpImage, then register the view as
 * a cover view. Registering sends its touches to JS and tells its update observer.
 */
package com.meituan.msc.modules.api.msi.components;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.meituan.msc.lib.interfaces.IFileModule;
import com.meituan.msc.modules.api.msi.MSCNativeViewApi;
import com.meituan.msc.modules.api.msi.components.coverview.CoverViewHelper;
import com.meituan.msc.modules.api.msi.components.coverview.MSCImageView;
import com.meituan.msc.modules.api.msi.components.coverview.params.MSCCoverImageParams;
import com.meituan.msc.views.image.ImageSource;
import com.meituan.msc.views.imageloader.ImageRequests;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.bean.ApiContext;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Requests named "coverImageView" go to beforeOperation: an image (MSCImageView) laid over the
 * page, showing its src.
 */
@MsiApiEnv(name = "msc")
public class CoverImageApi extends MSCNativeViewApi {

    @MsiApiMethod(name = "coverImageView", onUiThread = true, request = MSCCoverImageParams.class)
    public void beforeOperation(MSCCoverImageParams mscCoverImageParams, ApiContext apiContext) {
        attachView(apiContext, mscCoverImageParams);
    }

    @Override
    protected boolean updateView(ApiContext apiContext, View view, int i, int diff, JsonObject viewConfig, Object params) {
        setUpImage((MSCImageView) view, (MSCCoverImageParams) params);
        // Registration runs again on each update, so the view's update observer hears about every
        // new set of params.
        CoverViewHelper.register(view);
        return true;
    }

    @Override
    protected View createNativeView(ApiContext apiContext, JsonObject viewConfig, Object params) {
        MSCImageView imageView = new MSCImageView(apiContext.getContext());
        setUpImage(imageView, (MSCCoverImageParams) params);
        CoverViewHelper.register(imageView);
        return imageView;
    }

    /**
     * Loads src into the view; without a src the view keeps what it shows. A src without a scheme
     * is a file of the mini-program's package, as the native renderer's cover image takes it.
     */
    protected void setUpImage(MSCImageView imageView, MSCCoverImageParams params) {
        if (params == null || TextUtils.isEmpty(params.src)) {
            return;
        }
        // The file module supplies the protocol for package paths, and ImageSource also gets it to
        // resolve the source.
        IFileModule fileModule = getEngine().getService(IFileModule.class);
        String src = params.src;
        // A source with no scheme is a package file: "img/a.png" becomes the file protocol, then
        // "://msc_", the app id and "/img/a.png". A source that already starts with "/" gets no
        // second slash.
        if (Uri.parse(src).getScheme() == null) {
            src = fileModule.getFileProtocol() + "://msc_" + getEngine().getAppId() + (src.startsWith("/") ? "" : "/") + src;
        }
        ImageSource imageSource = new ImageSource(imageView.getContext());
        imageSource.setFileModule(fileModule);
        imageSource.setSource(src);
        RequestCreator request = null;
        // Base64 data is decoded through ImageRequests. Any other URI, or failing that a plain
        // path, goes to Picasso.
        if (imageSource.isBase64()) {
            request = ImageRequests.create(imageView.getContext().getApplicationContext(), imageSource.getUri());
        } else if (imageSource.getUri() != null) {
            request = Picasso.l(imageView.getContext()).a(imageSource.getUri());
        } else if (imageSource.getPath() != null) {
            request = Picasso.l(imageView.getContext()).a(imageSource.getPath());
        }
        // When the source yields no base64 data, URI or path, no request is made and the view
        // keeps its current image.
        if (request != null) {
            request.into(imageView);
        }
    }
}
