/*
 * Shows a fixed agreement page: onCreateView inflates a layout looked up by name through
 * UIManager, and initVariable finds the WebView in that layout and loads a fixed web page into it.
 */
package com.oblalio.ui2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblalio.core.res.UIManager;
import com.oblalio.ui.base.BaseFragment;
import com.oblalio.ui.base.BaseWebView;

public class ProtocolFragment extends BaseFragment {

    private View view;
    private Context mContext;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept because the name-based layout and id lookups through UIManager need
        // a Context.
        mContext = context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(UIManager.getLayout(mContext, "zw_res2_fragment_protocol"), container, false);
        return view;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initVariable() {
        // This uses the view set in onCreateView, so onCreateView must have run first.
        BaseWebView wv = view.findViewById(UIManager.getID(mContext, "zw_res2_common_webview"));

        wv.loadUrl("https://sdkh5.gamehub.example/page/agreement.html");
    }

    @Override
    protected void initListener() {

    }

}
