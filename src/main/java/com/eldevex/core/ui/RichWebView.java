/*
 * Builds a WebView set up for local HTML: the constructor turns on JavaScript, DOM storage, file
 * and content access, turns off caching, zoom, scrollbars, form saving and long-press, and
 * installs a console logger and a guarded page client. A URL given to the private constructor is
 * loaded again from onPageFinished whenever RichContent reports reload-on-finish as enabled.
 * Scripts reach Java objects through addJavascriptInterface, which also keeps the first
 * JavaScriptInterface bridge it sees in a protected field for subclasses.
 */
package com.eldevex.core.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.eldevex.common.log.AppLog;
import com.eldevex.common.sdk.org.obtebex.base.util.text.StringUtils;
import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.util.RichContent;

import java.lang.reflect.Method;

/**
 * A WebView set up for local HTML content with JavaScript and DOM storage enabled.
 */
public class RichWebView extends WebView {

    /**
     * Holds the first JavaScriptInterface passed to addJavascriptInterface; it stays null until
     * one is registered, and later ones do not replace it.
     */
    protected JavaScriptInterface jsInterface;
    
    /**
     * Public entry point; the constructor that takes a URL is private, so outside callers cannot
     * supply a reload URL.
     */
    public RichWebView( Context context ) {
        this( context, "" );
    }
    
    /**
     * NewApi is suppressed because the settings calls below are gated by SDK_INT checks that lint
     * cannot follow.
     */
    @SuppressLint("NewApi")
    private RichWebView( Context context, String url ) {
        super( context );
        
        // Bootstrap WebSettings
        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled( true );
        settings.setLoadsImagesAutomatically( true );
        settings.setAllowFileAccess( true );
        settings.setRenderPriority( WebSettings.RenderPriority.HIGH );

        // Never load from the cache
        settings.setCacheMode( WebSettings.LOAD_NO_CACHE );

        // Enable plugins
        settings.setPluginState( WebSettings.PluginState.ON );

        // Allow content:// URLs, through reflection on older API levels
        if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB ) {
            settings.setAllowContentAccess( true );
            AppLog.info( "RichWebView#RichWebView",
                    "getAllowContentAccess: " + settings.getAllowContentAccess(),
                    this.getContext() );
        } else {
            // Below Honeycomb the setter is not public API, so it is looked up by name on the
            // runtime settings class; getDeclaredMethod finds only methods declared on that exact
            // class. Any lookup, access or invocation failure lands in the catch, which leaves
            // content access at its default and logs a warning.
            try {
                Class webSettingsClass = settings.getClass();
                Method mSetAllowContentAccess = webSettingsClass.getDeclaredMethod( "setAllowContentAccess", Boolean.TYPE );
                mSetAllowContentAccess.setAccessible( true );
                mSetAllowContentAccess.invoke( settings, true );
                
                Method mGetAllowContentAccess = webSettingsClass.getDeclaredMethod( "getAllowContentAccess" );
                mGetAllowContentAccess.setAccessible( true );
                AppLog.info( "RichWebView#RichWebView",
                        "getAllowContentAccess: " + (Boolean)mGetAllowContentAccess.invoke( settings ),
                        this.getContext() );
            } catch ( Exception e ){
                AppLog.warn( "RichWebView#RichWebView",
                        "Cannot set access OK to content URLs." , this.getContext() );
            }
        }
        // Pages loaded from file URLs may read other file URLs but not content from any origin;
        // these setters exist from Jelly Bean on, so older levels keep their defaults.
        if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN ) {
            settings.setAllowFileAccessFromFileURLs( true );
            settings.setAllowUniversalAccessFromFileURLs( false );
        }
        settings.setDomStorageEnabled( true );

        // Disable data gathering and interactions
        settings.setSaveFormData( false );
        settings.setSavePassword( false );
        settings.setBuiltInZoomControls( false );
        settings.setSupportZoom( false );
        this.setHorizontalScrollBarEnabled( false );
        this.setVerticalScrollBarEnabled( false );
        // Fully transparent ARGB value, so the hosting layout's background shows behind the page.
        this.setBackgroundColor( 0x00000000 );
        
        // Routes page console output to logcat at a matching priority: DEBUG goes to d, ERROR to e
        // and WARNING to w. Every other level, such as LOG or TIP, goes to i with a shorter
        // format.
        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage ( ConsoleMessage consoleMessage ) {
                ConsoleMessage.MessageLevel level = consoleMessage.messageLevel();
                if ( level == ConsoleMessage.MessageLevel.DEBUG ) {
                    Log.d( "DialogWebView#onConsoleMessage", 
                            consoleMessage.message() + " -- On line --> "
                            + consoleMessage.lineNumber() + " of source ID --> "
                            + consoleMessage.sourceId() );
                } else if ( level == ConsoleMessage.MessageLevel.ERROR ) {
                    Log.e( "DialogWebView#onConsoleMessage", 
                            consoleMessage.message() + " -- On line --> "
                            + consoleMessage.lineNumber() + " of source ID --> "
                            + consoleMessage.sourceId() );
                } else if ( level == ConsoleMessage.MessageLevel.WARNING ) {
                    Log.w( "DialogWebView#onConsoleMessage", 
                            consoleMessage.message() + " -- On line --> "
                            + consoleMessage.lineNumber() + " of source ID --> "
                            + consoleMessage.sourceId() );
                } else {
                    Log.i( "DialogWebView#onConsoleMessage", 
                            consoleMessage.message() + " -- From line "
                            + consoleMessage.lineNumber() + " of "
                            + consoleMessage.sourceId() );
                }
                // Returning true marks the message as handled, so the WebView does not log it
                // again itself.
                return true;
            }
        });

        // Only onPageFinished is overridden, and it does not call super, so any handling the
        // guarded base client does there is replaced by the reload below.
        this.setWebViewClient( new RichContent.GuardedWebViewClient( context, "RichWebView" ) {
            @Override
            public void onPageFinished( final WebView view, final String finishedUrl ) {
                // Reload the URL given at construction time
                if ( RichContent.isReloadOnFinishEnabled() && !StringUtils.isBlank( url ) ) {
                    // Loads the URL captured at construction, replacing the page that just
                    // finished.
                    view.loadUrl( url );
                }
            }            
        });

        // Disable context menu (copy and paste)
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming the long click prevents the default text selection and copy menu.
                return true;
            }
        });
        
        // WRAP_CONTENT in both directions; a parent that adds this view with its own layout params
        // replaces these.
        this.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
    }

    /**
     * Registers the object with the WebView as usual, then stores it only if it is a
     * JavaScriptInterface and none is stored yet; other objects are exposed to script but not
     * kept.
     */
    @Override
    public void addJavascriptInterface( Object object, String name ) {
        super.addJavascriptInterface( object, name );
        if ( this.jsInterface == null && object instanceof JavaScriptInterface ) {
            this.jsInterface = (JavaScriptInterface) object;
        }
    }
}
