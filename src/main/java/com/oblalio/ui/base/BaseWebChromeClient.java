package com.oblalio.ui.base;

import android.webkit.WebChromeClient;

/**
 *  BaseWebView 使用的 WebChromeClient，js 弹窗、进度等都按系统默认处理。
 */
public class BaseWebChromeClient extends WebChromeClient {
}
