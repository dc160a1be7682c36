package app.wrapper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.PermissionRequest;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuPresenter;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuProvider;
import androidx.emoji2.text.EmojiProcessCallback;
import androidx.emoji2.text.TypefaceEmojiRasterizer;
import androidx.recyclerview.widget.RecyclerView;

import app.actionbar.ToolbarActionBar;

import app.animation.CompositionFactory;
import app.animation.LoadResult;

import app.graphics.InsetValues;

import app.image.CoroutineUtilsKt;
import app.image.PermissionCallback;
import app.image.TabBarManager;

import app.log.Logger;

import app.menu.MenuBuilder;
import app.menu.MenuCallback;

import app.navbar.ItemSelectedListener;

import app.recycler.BoundsCallback;
import app.recycler.ItemLayoutParams;
import app.recycler.LayoutManager;

import app.res.Styleables;

import app.rules.RegexRule;

import app.shape.AdjustedCornerSize;
import app.shape.CornerSize;
import app.shape.Fetcher;
import app.shape.RelativeCornerSize;
import app.shape.ShapeDrawable;
import app.shape.ShapeModel;

import app.text.TextViewHelper;

import app.ui.NavigationPresenter;
import app.ui.ViewTask;

import app.util.UrlUtils;

import app.view.OnApplyInsetsListener;
import app.view.ViewCompatHelper;
import app.view.WindowInsetsImpl;
import app.view.WindowInsetsWrapper;

import app.webkit.ProviderFactory;

import app.widget.ActionMenuItemListener;
import app.widget.MenuItemClickListener;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;
import org.json.JSONArray;
import org.json.JSONObject;

// Combined adapter for unrelated interfaces; {@code type} selects the role of an instance.
public class MultiWrapper implements EmojiProcessCallback,
        MenuCallback,
        OnApplyInsetsListener,
        BoundsCallback,
        ProviderFactory,
        PermissionCallback
{

    public final int type;
    public Object target;

    public MultiWrapper(MultiHelper cache, Fetcher fetcher) {
        this.type = 0;
        target = cache;
    }

    public MultiWrapper(TextView target) {
        this.type = 2;
        this.target = new TextViewHelper(target);
    }

    public MultiWrapper(int i, Object target){
        this.type = i;
        this.target = target;
    }

    public MultiWrapper(int type) {
        this.type = type;
        // Only type 20 creates its own list, which resolveName reads. Other types start with a
        // null target.
        switch (type) {
            case 20:
                target = new ArrayList();
                break;
        }
    }

    /**
     * Factory method to create a new calendar item style from a given styleResId.
     *
     * <p>Uses the given context to resolve the attributes.
     */
    public static MultiWrapper fromStyleRes(Context context, int styleResId) {
        // A style resource of 0 is rejected before any attributes are read.
        UrlUtils.checkArgument(
                "Cannot create a CalendarItemStyle with a styleResId of 0", styleResId != 0);
        TypedArray styledAttributes = context.obtainStyledAttributes(styleResId, Styleables.calendarItem);
        int insetLeft = styledAttributes.getDimensionPixelOffset(0, /*defaultValue=*/ 0);
        int insetTop = styledAttributes.getDimensionPixelOffset(2, /*defaultValue=*/ 0);
        int insetRight = styledAttributes.getDimensionPixelOffset(1, /*defaultValue=*/ 0);
        int insetBottom = styledAttributes.getDimensionPixelOffset(3, /*defaultValue=*/ 0);
        Rect insets = new Rect(insetLeft, insetTop, insetRight, insetBottom);

        ColorStateList backgroundColor = CoroutineUtilsKt.getColorStateList(
                context,
                styledAttributes,
                4);
        ColorStateList textColor = CoroutineUtilsKt.getColorStateList(
                context,
                styledAttributes,
                9);
        ColorStateList strokeColor = CoroutineUtilsKt.getColorStateList(
                context,
                styledAttributes,
                7);
        int strokeWidth = styledAttributes.getDimensionPixelSize(8, /*defaultValue=*/ 0);
        int shapeAppearanceResId = styledAttributes.getResourceId(5, 0);
        int shapeAppearanceOverlayResId = styledAttributes.getResourceId(6, 0);
        ShapeModel shapeAppearanceModel = ShapeModel.builder(
                        context, shapeAppearanceResId, shapeAppearanceOverlayResId)
                .build();

        // The typed array is recycled only after every attribute, including the shape resources,
        // has been read.
        styledAttributes.recycle();
        return new MultiWrapper(
                backgroundColor, textColor, strokeColor, strokeWidth, shapeAppearanceModel, insets);
    }

    public MultiWrapper(ColorStateList backgroundColor,
               ColorStateList textColor,
               ColorStateList strokeColor,
               int strokeWidth,
               ShapeModel shapeAppearanceModel,
               Rect insets) {
        this.type = 3;
        // Negative insets are rejected. Only the shape model is kept in target; the colours,
        // stroke width and insets are checked or dropped.
        UrlUtils.checkNonNegative(insets.left);
        UrlUtils.checkNonNegative(insets.top);
        UrlUtils.checkNonNegative(insets.right);
        UrlUtils.checkNonNegative(insets.bottom);
        target = shapeAppearanceModel;
    }

    @Override
    public String[] getWebViewFeatures() {
        return ((WebViewProviderFactoryBoundaryInterface) target).getSupportedFeatures();
    }
    @Override
    public Object getResult() {
        return this;
    }
    @Override
    public WindowInsetsWrapper onApplyWindowInsets(View view, WindowInsetsWrapper insets) {
        final NavigationView navigationView = (NavigationView) target;
        Rect rect = navigationView.insets;
        if (rect == null) {
            rect = navigationView.insets = new Rect();
        }

        WindowInsetsImpl insetsCompatRoot = insets.impl;
        rect.set(
                insets.getInsetLeft(),
                insets.getInsetTop(),
                insets.getInsetRight(),
                insets.getInsetBottom());

        NavigationPresenter navigationViewPresenter = navigationView.presenter;
        int systemWindowInsetTop = insets.getInsetTop();
        // The menu's top padding is recomputed only when the top inset actually changes. The
        // bottom padding is updated on every call.
        if (navigationViewPresenter.topInset != systemWindowInsetTop) {
            navigationViewPresenter.topInset = systemWindowInsetTop;
            // The top inset is only painted when there is no header.
            boolean shouldPaintInsetTop = navigationViewPresenter.headerLayout.getChildCount() <= 0 && navigationViewPresenter.paintsTopInset;
            int topInset = shouldPaintInsetTop ? navigationViewPresenter.topInset : 0;
            View menuView = navigationViewPresenter.menuView;
            menuView.setPadding(0, topInset, 0, menuView.getPaddingBottom());
        }

        navigationViewPresenter.menuView.setPadding(0, navigationViewPresenter.menuView.getPaddingTop(), 0, insets.getInsetBottom());
        ViewCompatHelper.dispatchApplyWindowInsets(navigationViewPresenter.headerLayout, insets);
        // Drawing is skipped when there are no system insets or when there is no inset foreground.
        navigationView.setWillNotDraw(insetsCompatRoot.getSystemInsets().equals(InsetValues.NONE) || navigationView.insetForeground == null);
        navigationView.postInvalidateOnAnimation();

        // The system insets are consumed here, so views further down the tree do not see them.
        return insetsCompatRoot.consumeSystemInsets();
    }

    @Override
    public boolean handleEmoji(
            CharSequence text,
            int start,
            int end,
            TypefaceEmojiRasterizer rasterizer) {
        // Marks the span as excluded when it matches the target text and stops processing.
        CharSequence phraseToKeep = text.subSequence(start, end);
        // The match is on exact text with TextUtils.equals, so the span must equal the whole
        // target string.
        if (TextUtils.equals(phraseToKeep, (String) target)) {
            // This keeps only the low two bits of cache, then sets bit value 4. For example, cache
            // = 7 becomes 3 | 4 = 7, and cache = 9 becomes 1 | 4 = 5. Returning false ends the walk
            // at the first match.
            rasterizer.cache = (rasterizer.cache & 3) | 4;
            return false;
        }
        return true;
    }

    @Override
    public int getParentEnd() {
        // Width minus the right padding of the layout manager.
        LayoutManager layoutManager = (LayoutManager) target;
        // The layout width minus the right padding is the far edge of usable space.
        return layoutManager.width - layoutManager.getPaddingRight();
    }

    @Override
    public int getChildStart(View child) {
        ItemLayoutParams layoutParams = (ItemLayoutParams) child.getLayoutParams();
        // The start edge includes the decoration inset and the left margin, so it lies to the left
        // of getLeft().
        return child.getLeft() - layoutParams.decorInsets.left - layoutParams.leftMargin;
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        switch (this.type) {
            case 4:
                ToolbarActionBar actionBar = (ToolbarActionBar) target;
                // If the overflow is showing, this call reports the panel as closed. Otherwise the
                // menu is reported as opened only if onPreparePanel agrees.
                boolean overflowShowing = actionBar.decorToolbar.toolbar.isOverflowMenuShowing();
                Window.Callback callback = actionBar.windowCallback;
                if (overflowShowing) {
                    callback.onPanelClosed(108, menu);
                } else if (callback.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)) {
                    callback.onMenuOpened(108, menu);
                }
                break;
            case 8:
                break;
            case 9:
                MenuCallback menuCallback = ((ActionMenuView) target).menuBuilderCallback;
                if (menuCallback != null) {
                    menuCallback.onMenuModeChange(menu);
                }
                break;
            default:
                Toolbar toolbar = (Toolbar) target;
                ActionMenuPresenter presenter = toolbar.menuView.presenter;
                // Menu providers are notified only when there is no presenter, or when its overflow
                // menu is not showing.
                if (presenter == null || !presenter.isOverflowMenuShowing()) {
                    Iterator it = toolbar.menuHost.menuProviders.iterator();
                    while (it.hasNext()) {
                        ((MenuProvider) it.next()).onPrepareMenu(menu);
                    }
                }
                // After the toolbar's own handling, the call is also passed to the nested wrapper
                // in menuBuilderCallback, if there is one.
                MultiWrapper multiWrapper = toolbar.menuBuilderCallback;
                if (multiWrapper != null) {
                    multiWrapper.onMenuModeChange(menu);
                    return;
                }
                return;
        }
    }
    @Override
    public StaticsBoundaryInterface getStatics() {
        return (StaticsBoundaryInterface) UrlUtils.castTo(
                StaticsBoundaryInterface.class,
                ((WebViewProviderFactoryBoundaryInterface) target).getStatics());
    }

    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        return (WebkitToCompatConverterBoundaryInterface) UrlUtils.castTo(
                WebkitToCompatConverterBoundaryInterface.class,
                ((WebViewProviderFactoryBoundaryInterface) target).getWebkitToCompatConverter());
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        switch (this.type) {
            case 4:
                return false;
            case 8:
                ItemSelectedListener listener = ((BottomNavigationView) target).selectedListener;
                if (listener != null) {
                    TabBarManager tabBar = (TabBarManager) listener;
                    JSONArray jsonArray = tabBar.items;
                    if (jsonArray != null) {
                        // The menu item id is used directly as an index into the items array. An
                        // id with no object at that index gives null from optJSONObject, and the
                        // next line would then throw.
                        JSONObject jsonObject = jsonArray.optJSONObject(item.getItemId());
                        String url = jsonObject.optString("url");
                        String javascript = jsonObject.optString("javascript");
                        // The first selection is ignored; later ones navigate.
                        if (!tabBar.initialized) {
                            tabBar.initialized = true;
                        } else if (!TextUtils.isEmpty(url)) {
                            if (!TextUtils.isEmpty(javascript)) {
                                tabBar.activity.urlNavigator.loadUrlWithJavascript(url, javascript, true);
                            } else {
                                tabBar.activity.urlNavigator.loadUrl(url, true, true);
                            }
                        }
                    }
                }
                return false;
            case 9:
                ActionMenuItemListener itemListener = ((ActionMenuView) target).onMenuItemClickListener;
                if (itemListener != null) {
                    // The item listener is assumed to be a MultiHelper whose target is a Toolbar.
                    // Any other listener type fails the cast.
                    Toolbar toolbar = (Toolbar) ((MultiHelper) itemListener).target;
                    Iterator it = toolbar.menuHost.menuProviders.iterator();
                    boolean handled;
                    // Menu providers are asked in order, and the first one returning true stops
                    // the loop. The toolbar's click listener is consulted only when none of them
                    // handled the item.
                    while (true) {
                        if (it.hasNext()) {
                            if (((MenuProvider) it.next()).onMenuItemSelected(item)) {
                                handled = true;
                                break;
                            }
                        } else {
                            MenuItemClickListener clickListener = toolbar.onMenuItemClickListener;
                            handled = clickListener != null ? clickListener.onMenuItemClick(item) : false;
                            break;
                        }
                    }
                    return handled;
                }
                return false;
            default:
                return false;
        }
    }
    @Override
    public void onPermissionsResult(String[] permissions, int[] grants) {
        PermissionRequest request = (PermissionRequest) target;
        ArrayList<String> grantedResources = new ArrayList<>();
        // The grants and permissions arrays are read by the same index, so they must have at least
        // the same length. A grant value of 0 means granted.
        for (int i = 0; i < grants.length; i++) {
            if (grants[i] == 0) {
                // permission granted
                if (permissions[i].equals("android.permission.RECORD_AUDIO")) {
                    grantedResources.add("android.webkit.resource.AUDIO_CAPTURE");
                } else if (permissions[i].equals("android.permission.CAMERA")) {
                    grantedResources.add("android.webkit.resource.VIDEO_CAPTURE");
                }
            }
        }
        // If no granted permission maps to a web resource, the whole request is denied. Other
        // granted Android permissions are ignored.
        if (grantedResources.isEmpty()) {
            request.deny();
        } else {
            request.grant(grantedResources.toArray(new String[grantedResources.size()]));
        }
    }

    @Override
    public View getChildAt(int i) {
        return ((LayoutManager) target).getChildAt(i);
    }

    public CornerSize negateOffset(CornerSize cornerSize) {
        // A relative corner size is returned unchanged. Any other size is shrunk by the stroke
        // inset.
        return cornerSize instanceof RelativeCornerSize ? cornerSize : new AdjustedCornerSize(-((ShapeDrawable) target).getStrokeInset(), cornerSize);
    }

    @Override
    public int getParentStart() {
        // The left padding is returned here as the near edge that pairs with getParentEnd.
        return ((LayoutManager) target).getPaddingLeft();
    }

    public LoadResult loadComposition(Context context, String url, InputStream inputStream, String contentType, String cacheKey) throws IOException {
        MultiHelper cache = (MultiHelper) target;
        // A missing content type is treated as JSON, so only the URL extension can still pick zip
        // or gzip.
        if (contentType == null) {
            contentType = "application/json";
        }
        FileExtension extension;
        LoadResult result;
        // The format comes from the content type, falling back to the URL's file extension.
        if (!contentType.contains("application/zip") && !contentType.contains("application/x-zip")
                && !contentType.contains("application/x-zip-compressed") && !url.split("\\?")[0].endsWith(".lottie")) {
            if (!contentType.contains("application/gzip") && !contentType.contains("application/x-gzip")
                    && !url.split("\\?")[0].endsWith(".tgs")) {
                Logger.debug();
                extension = FileExtension.JSON;
                // When cacheKey is non-null, the stream is first copied to a temporary cache file
                // and parsed from there, so a good result can later be kept under its final name.
                // When cacheKey is null, the stream is parsed directly and nothing is cached.
                if (cacheKey != null) {
                    File file = cache.writeTempFile(url, inputStream, extension);
                    result = CompositionFactory.fromJsonStream(new FileInputStream(file.getAbsolutePath()), url);
                } else {
                    result = CompositionFactory.fromJsonStream(inputStream, null);
                }
            } else {
                Logger.debug();
                extension = FileExtension.GZIP;
                if (cacheKey != null) {
                    File file = cache.writeTempFile(url, inputStream, extension);
                    result = CompositionFactory.fromJsonStream(new GZIPInputStream(new FileInputStream(file)), url);
                } else {
                    result = CompositionFactory.fromJsonStream(new GZIPInputStream(inputStream), null);
                }
            }
        } else {
            Logger.debug();
            extension = FileExtension.ZIP;
            if (cacheKey != null) {
                File file = cache.writeTempFile(url, inputStream, extension);
                result = CompositionFactory.fromZipStream(context, new ZipInputStream(new FileInputStream(file)), url);
            } else {
                result = CompositionFactory.fromZipStream(context, new ZipInputStream(inputStream), null);
            }
        }
        // After a successful parse the temporary cache file gets its final name.
        if (cacheKey != null && result.value != null) {
            String fileName = MultiHelper.fileNameForUrl(url, extension, true);
            File file = new File(cache.cacheDir(), fileName);
            // The final name comes from removing every ".temp" in the absolute path, not just a
            // trailing one. For example, "x.temp.json" becomes "x.json".
            String finalPath = file.getAbsolutePath().replace(".temp", "");
            File finalFile = new File(finalPath);
            boolean renamed = file.renameTo(finalFile);
            Logger.debug();
            if (!renamed) {
                Logger.warning("Unable to rename cache file " + file.getAbsolutePath() + " to " + finalFile.getAbsolutePath()
                        + ".");
            }
        }
        return result;
    }

    @Override
    public int getChildEnd(View child) {
        ItemLayoutParams layoutParams = (ItemLayoutParams) child.getLayoutParams();
        // The end edge mirrors the start edge: the right decoration inset and the right margin are
        // added to getRight().
        return child.getRight() + layoutParams.decorInsets.right + layoutParams.rightMargin;
    }

    public String resolveName(String url){
        ArrayList rules = (ArrayList) target;
        // With a null or empty rule list, or when no pattern fully matches, the name is
        // "internal". Rules are tried in list order, and the first full match wins.
        if (rules != null && !rules.isEmpty()) {
            Iterator it = rules.iterator();
            while (it.hasNext()) {
                RegexRule regexRule = (RegexRule) it.next();
                if (regexRule.pattern.matcher(url).matches()) {
                    return regexRule.name;
                }
            }
        }
        return "internal";
    }
    public void hideKeyboard(){
        View view = (View) target;
        if (view != null) {
            ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    public void removeChildAt(int i){
        RecyclerView recyclerView = (RecyclerView) target;
        // A missing child is only skipped for cleanup. removeViewAt still runs with the same
        // index.
        View childAt = recyclerView.getChildAt(i);
        if (childAt != null) {
            RecyclerView.dispatchChildDetached(childAt);
            childAt.clearAnimation();
        }
        recyclerView.removeViewAt(i);
    }

    public void focusEditor(){
        View view = (View) target;
        if (view != null) {
            View findFocus;
            // An editable view takes focus itself. Otherwise the currently focused view is used,
            // and then the content root.
            if (view.isInEditMode() || view.onCheckIsTextEditor()) {
                view.requestFocus();
                findFocus = view;
            } else {
                findFocus = view.getRootView().findFocus();
            }
            if (findFocus == null) {
                findFocus = view.getRootView().findViewById(android.R.id.content);
            }
            // The task is posted only if the chosen view has window focus, so that it runs after
            // the current layout pass.
            if (findFocus != null && findFocus.hasWindowFocus()) {
                findFocus.post(new ViewTask(findFocus, 1));
            }
        }
    }
}
