/*
 * Lists the cookies that the WebView cookie store holds for one URL, one row per cookie. setUrl
 * must run before the dialog is first shown, because onCreate looks the cookies up once. It then
 * hands the split list to a private ListView adapter that recycles rows through a holder kept in
 * each row's tag.
 */
package com.sankuai.titans.base.debug;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sankuai.titans.base.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CookieDialog extends BaseDialog {
    private String url;

    public CookieDialog(Context context) {
        super(context);
    }

    public CookieDialog setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.titans_debug_cookie_dialog);
        // The cookie store returns a single string for the URL, or null when it holds none.
        String cookie = CookieManager.getInstance().getCookie(url);
        List<String> cookies = new ArrayList<>();
        if (cookie != null && cookie.length() > 0) {
            // Splitting on semicolons keeps the space after each one, so "a=1; b=2" yields rows
            // "a=1" and " b=2"; a null or empty string leaves the list empty and the view blank.
            cookies.addAll(Arrays.asList(cookie.split(";")));
        }
        ((ListView) findViewById(R.id.list_cookie)).setAdapter(new CookieAdapter(cookies));
    }

    /**
     * Caches the row's text view so a recycled row skips the lookup.
     */
    private static class ViewHolder {
        TextView cookieText;
    }

    private static class CookieAdapter extends BaseAdapter {
        private final List<String> cookies;

        CookieAdapter(List<String> cookies) {
            this.cookies = cookies;
        }

        @Override
        public int getCount() {
            return cookies == null ? 0 : cookies.size();
        }

        @Override
        public Object getItem(int position) {
            return cookies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only a fresh row is inflated and tagged with a new holder; a recycled row reuses the
            // holder stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.titans_item_cookie, parent, false);
                holder = new ViewHolder();
                holder.cookieText = convertView.findViewById(R.id.txt_cookie);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.cookieText.setText(cookies.get(position));
            return convertView;
        }
    }
}
