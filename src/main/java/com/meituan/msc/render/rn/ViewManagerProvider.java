/*
 * Builds the full set of view managers a renderer uses: React Native style base views, built-in
 * mini program components and scroll containers. The constructor stores a file module that is
 * later handed to four managers: RNRCTImageManager, MPImageManager, MPCoverImageManager and
 * PerfListViewManager. Each call to getViewManagers creates a fresh list of new manager instances.
 * It then appends optional components whose switches are read from the realtime render config at
 * that moment, so a toggled flag takes effect on the next call.
 */
package com.meituan.msc.render.rn;

import com.meituan.msc.ViewManagerPackage;
import com.meituan.msc.config.MSCRenderRealtimeConfig;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.lib.interfaces.IFileModule;
import com.meituan.msc.mmpviews.button.MSCButtonViewManager;
import com.meituan.msc.mmpviews.coverimage.MPCoverImageManager;
import com.meituan.msc.mmpviews.coverview.MPCoverViewManager;
import com.meituan.msc.mmpviews.editor.MSCEditorViewManager;
import com.meituan.msc.mmpviews.icon.MSCIconViewManager;
import com.meituan.msc.mmpviews.image.MPImageManager;
import com.meituan.msc.mmpviews.label.MPLabelViewManager;
import com.meituan.msc.mmpviews.lazyload.LazyLoadScrollViewManager;
import com.meituan.msc.mmpviews.lazyload.item.LazyLoadScrollItemViewManager;
import com.meituan.msc.mmpviews.moveable.MPMoveAreaManager;
import com.meituan.msc.mmpviews.moveable.MPMoveViewManager;
import com.meituan.msc.mmpviews.msiviews.MSIVirtualViewManager;
import com.meituan.msc.mmpviews.msiviews.picker.MSCPickerViewManager;
import com.meituan.msc.mmpviews.msiviews.pickerview.MPPickerColumnManager;
import com.meituan.msc.mmpviews.msiviews.pickerview.MPPickerViewManager;
import com.meituan.msc.mmpviews.msiviews.pickerview.MPPickerVirtualViewManager;
import com.meituan.msc.mmpviews.navigator.MSCNavigatorViewManager;
import com.meituan.msc.mmpviews.pagecontainer.PageContainerViewManager;
import com.meituan.msc.mmpviews.perflist.item.RListCellViewManager;
import com.meituan.msc.mmpviews.perflist.view.PerfListViewManager;
import com.meituan.msc.mmpviews.radio.MPRadioGroupManager;
import com.meituan.msc.mmpviews.radio.MPRadioManager;
import com.meituan.msc.mmpviews.richtext.MPRichTextViewManager;
import com.meituan.msc.mmpviews.scroll.MPScrollViewManager;
import com.meituan.msc.mmpviews.scroll.custom.MSCScrollGridViewManager;
import com.meituan.msc.mmpviews.scroll.custom.MSCScrollListViewManager;
import com.meituan.msc.mmpviews.scroll.nested.MSCNestedScrollBodyViewManager;
import com.meituan.msc.mmpviews.scroll.nested.MSCNestedScrollHeaderViewManager;
import com.meituan.msc.mmpviews.scroll.sticky.MSCStickyHeaderViewManager;
import com.meituan.msc.mmpviews.scroll.sticky.MSCStickySectionViewManager;
import com.meituan.msc.mmpviews.swiper.MPSwiperItemViewManager;
import com.meituan.msc.mmpviews.swiper.MPSwiperViewManager;
import com.meituan.msc.mmpviews.switcher.MPCheckboxGroupManager;
import com.meituan.msc.mmpviews.switcher.MPCheckboxManager;
import com.meituan.msc.mmpviews.switcher.MPCheckboxWrapperManager;
import com.meituan.msc.mmpviews.switcher.MPSwitchManager;
import com.meituan.msc.mmpviews.text.MPRawTextManager;
import com.meituan.msc.mmpviews.text.MPTextViewManager;
import com.meituan.msc.mmpviews.text.MPVirtualTextViewManager;
import com.meituan.msc.mmpviews.view.MPViewManager;
import com.meituan.msc.uimanager.ViewManager;
import com.meituan.msc.views.gradient.RNLinearGradientManager;
import com.meituan.msc.views.image.RNRCTImageManager;
import com.meituan.msc.views.modal.RNModalHostManager;
import com.meituan.msc.views.scroll.RNHorizontalScrollContainerViewManager;
import com.meituan.msc.views.scroll.RNHorizontalScrollViewManager;
import com.meituan.msc.views.scroll.RNScrollViewManager;
import com.meituan.msc.views.shadowview.RNShadowViewManager;
import com.meituan.msc.views.text.RNRawTextManager;
import com.meituan.msc.views.text.RNTextViewManager;
import com.meituan.msc.views.text.RNVirtualTextViewManager;
import com.meituan.msc.views.view.RNViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ViewManagerProvider implements ViewManagerPackage {

    /**
     * Public and mutable; it is read each time the list is built, so a value assigned after
     * construction is used by later getViewManagers calls.
     */
    public IFileModule fileModule;

    /**
     * Stored as given with no null check; a null is passed straight through to the managers that
     * take it.
     */
    public ViewManagerProvider(IFileModule fileModule) {
        this.fileModule = fileModule;
    }

    /**
     * Returns a new list on every call, so callers may add or remove entries without affecting
     * later calls.
     */
    @Override
    public List<ViewManager> getViewManagers() {
        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList; without the
        // copy, the conditional add calls below would throw UnsupportedOperationException.
        List<ViewManager> viewManagers = new ArrayList<>(
                Arrays.asList(
                        new RNViewManager(),
                        new RNRawTextManager(),
                        new RNTextViewManager(),
                        new RNScrollViewManager(),
                        new RNLinearGradientManager(),
                        new RNShadowViewManager(),
                        new RNModalHostManager(),
                        new RNVirtualTextViewManager(),
                        new RNHorizontalScrollContainerViewManager(),
                        new RNHorizontalScrollViewManager(),
                        new RNRCTImageManager(MSCEnvHelper.getContext(), false, 2.0f, true, false, fileModule),
                        //内置小程序组件
                        new MPViewManager(),
                        new MPRichTextViewManager(),
                        new MPRawTextManager(),
                        new MPTextViewManager(),
                        new MPVirtualTextViewManager(),
                        new MPImageManager(MSCEnvHelper.getContext(), fileModule),
                        new MPScrollViewManager(),
                        new LazyLoadScrollViewManager(),
                        new LazyLoadScrollItemViewManager(),
                        new PerfListViewManager(fileModule),
                        new RListCellViewManager(),
                        new MPSwiperViewManager(),
                        new MPSwiperItemViewManager(),
                        new MPMoveAreaManager(),
                        new MPMoveViewManager(),
                        new MPCoverViewManager(),
                        new MPCoverImageManager(MSCEnvHelper.getContext(), fileModule),
                        new MSCIconViewManager(),
                        new MPSwitchManager(),
                        new MSCPickerViewManager(),
                        new MSCEditorViewManager(),
                        new MSIVirtualViewManager(),
                        new MSCNavigatorViewManager(),
                        // Scroll view components
                        new MSCScrollGridViewManager(),
                        new MSCScrollListViewManager(),
                        new MSCStickyHeaderViewManager(),
                        new MSCStickySectionViewManager(),
                        new MSCNestedScrollHeaderViewManager(),
                        new MSCNestedScrollBodyViewManager(),
                        new PageContainerViewManager()
                )
        );

        // The button manager is added only when its realtime switch is on; otherwise the returned
        // list has no button manager.
        if (MSCRenderRealtimeConfig.isButtonEnabled()) {
            viewManagers.add(new MSCButtonViewManager());
        }

        // The checkbox, checkbox wrapper and checkbox group managers share one switch, so they are
        // added or left out together.
        if (MSCRenderRealtimeConfig.isComponentCheckboxEnabled()) {
            viewManagers.add(new MPCheckboxManager());
            viewManagers.add(new MPCheckboxWrapperManager());
            viewManagers.add(new MPCheckboxGroupManager());
        }

        // The radio and radio group managers are gated together by a single switch.
        if (MSCRenderRealtimeConfig.isComponentRadioEnabled()) {
            viewManagers.add(new MPRadioManager());
            viewManagers.add(new MPRadioGroupManager());
        }

        // The three picker view managers share one switch and are appended in this order (virtual
        // view, view, column) after all earlier entries.
        if (MSCRenderRealtimeConfig.isComponentPickerViewEnabled()) {
            viewManagers.add(new MPPickerVirtualViewManager());
            viewManagers.add(new MPPickerViewManager());
            viewManagers.add(new MPPickerColumnManager());
        }

        // The label manager has a switch of its own. For example, with only this switch on, the
        // list ends with the base managers followed by a single MPLabelViewManager.
        if (MSCRenderRealtimeConfig.isComponentLabelEnabled()) {
            viewManagers.add(new MPLabelViewManager());
        }

        // The size ranges from 41 base managers when every switch is off to 51 when all five are
        // on: 1 button, 3 checkbox, 2 radio, 3 picker view and 1 label.
        return viewManagers;
    }

}
