/*
 * Turns a view, a url or local path, a size tier and a placeholder into a request on one shared
 * ImageLoader2. Each call wraps the view in a new target; because AbstractTarget keys targets by
 * the view's hash, a new request on the same view cancels the earlier target, whose later show
 * then finds no view. Url methods go through displayResId or displayDrawable, which download and
 * then decode, while path methods go through showWithSource and display, which decode the file
 * without downloading. The seven BitmapSource fields are built once in the constructor and shared
 * by every call.
 */
package com.quanevan.tyty.common.model.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapTask;
import com.quanevan.tyty.common.model.cache.bitmap.ResourceBitmapTask;
import com.quanevan.tyty.common.model.bitmap.source.BigBitmapSource;
import com.quanevan.tyty.common.model.bitmap.source.BitmapSource;
import com.quanevan.tyty.common.model.bitmap.source.LargeBitmapSource;
import com.quanevan.tyty.common.model.bitmap.source.MediumBitmapSource;
import com.quanevan.tyty.common.model.bitmap.source.OriginalBitmapSource;
import com.quanevan.tyty.common.model.bitmap.source.PlainBitmapSource;
import com.quanevan.tyty.common.model.bitmap.source.ThumbBitmapSource;

import java.io.File;

public class ImageManager {

    private final String tag = getClass().getSimpleName();

    /**
     * Single loader for every call, so all requests made through this manager share one targets
     * map.
     */
    private ImageLoader2 loader;

    private BitmapSource thumbSource;

    private BitmapSource bigSource;

    private BitmapSource largeSource;

    private BitmapSource bigSourceAlt;
    private BitmapSource originalSource;

    private BitmapSource plainSource;
    private BitmapSource mediumSource;

    public ImageManager(Handler handler, Resources res) {
        super();

        thumbSource = new ThumbBitmapSource();
        bigSource = new BigBitmapSource(true);
        largeSource = new LargeBitmapSource(true);
        // Same class as bigSource built with the opposite flag; showBigAltRes is its only user
        // here.
        bigSourceAlt = new BigBitmapSource(false);
        originalSource = new OriginalBitmapSource();

        plainSource = new PlainBitmapSource();
        mediumSource = new MediumBitmapSource();

        this.loader = new ImageLoader2(handler, res);
    }

    /**
     * As displayImage with the flag: an existing local file is decoded, the flag deciding the
     * background decode, and a url shows the book placeholder.
     */
    public void loadImage(String path, ImageView imageView, boolean decodeInBackground) {
        displayImage(path, imageView, decodeInBackground);
    }

    /**
     * The url at its original size, with no placeholder; the callback gets the result.
     */
    public void loadImage(String url, ImageView imageView, LoadCallback callback) {
        showOriginal(url, imageView, 0, false, callback);
    }

    /**
     * path is a local file, decoded as showBigCoverOpts decodes one: encrypted when it lies in the
     * download cache's folder, where the cache keeps the pictures it downloads encrypted. noCookies
     * changes nothing, as the loader sends no cookies.
     */
    public void loadImage(String path, ImageView imageView, boolean decodeInBackground, boolean noCookies) {
        // path must not be null, since startsWith is called on it before anything loads.
        showBigCoverOpts(path, imageView, decodeInBackground, path.startsWith(AppGlobals.runtimeConfig.downloadPath));
    }

    public void showBookCover( final String imageUrl, final ImageView imageview ) {
        // Thumbnail tier with the book placeholder, no gray, no forced reload and no callback.
        showThumbCover( imageUrl, imageview, false, R.drawable.ls_book_default, false, null );
    }

    public void showMediumBookCover( final String imageUrl, final ImageView imageView) {
        showMediumCoverOpts(imageUrl, imageView, false, R.drawable.ls_book_default,false,null);
    }

    public void showFolderCover(String url, ImageView imageView) {
        showThumbCover(url, imageView, false, R.drawable.img_cover_folder_phone, false, null);
    }

    public void showCoursewareGroupCover(String url, ImageView imageView) {
        showThumbCover(url, imageView, false, R.drawable.img_cover_coursewaregroup_phone, false, null);
    }

    public void showBookCoverFlag( final String imageUrl, final ImageView imageview, boolean coverGray ) {
        // coverGray grays whatever the target shows, placeholder included.
        showThumbCover( imageUrl, imageview, coverGray, R.drawable.ls_book_default, false, null );
    }

    public void showMediumBookCoverFlag(final String url, final ImageView imageview, boolean coverGray) {
        showMediumCoverOpts(url, imageview, coverGray, R.drawable.ls_book_default, false, null);
    }

    public void showOriginalFlag (final String url, final ImageView imageview, boolean forceReload) {
        // Original size, resId 0 and no callback; forceReload is passed straight to the loader.
        showOriginal(url, imageview, 0, forceReload, null);
    }

    /**
     * e.g. a.png becomes a.png?<millis> and a.png?x=1 becomes a.png?x=1&<millis>; a null url
     * becomes the text null?<millis>, which is not empty and so goes to the download path, not the
     * placeholder path.
     */
    public void showOriginalFresh(String url,final ImageView imageview, boolean forceReload)
    {
        // 追加时间戳，使同一地址不取用旧缓存
        String handledUrl = url + (url != null && url.contains("?") ? "&" : "?") + System.currentTimeMillis();

        showOriginal(handledUrl, imageview, 0, forceReload, null);
    }

    /**
     *
     * @param url 地址
     * @param iv ImageView
     */
    public void showPrizeEmpty(String url, ImageView iv) {
        // Thumbnail tier with the empty-prize placeholder.
        showThumbCover(url, iv, false,R.drawable.ls_prize_empty, false, null);
    }

    /**
     * Base thumbnail call the cover helpers reduce to; the placeholder is shown when the url is
     * empty or no download starts.
     */
    public void showThumbCover( final String imageUrl, final ImageView imageview, boolean coverGray,
                                int resId, boolean forceReload, final LoadCallback suppliedCallback ) {

        ImageTarget target = new ImageViewTarget(imageview, coverGray,imageUrl );
        loader.displayResId( imageUrl, target, resId, thumbSource, false, forceReload, suppliedCallback );
    }

    /**
     * Same as showMediumCoverOpts with reload false.
     */
    public void showMediumCover(String url, final ImageView imageview, boolean coverGray, int resId,
                                final LoadCallback callback) {
        ImageTarget target = new ImageViewTarget(imageview, coverGray,url);
        loader.displayResId(url,target, resId,mediumSource, false, false, callback);
    }

    public void showMediumCoverOpts(String url, final ImageView imageview, boolean coverGray, int resId,boolean reload,
                                final LoadCallback callback) {

        ImageTarget target = new ImageViewTarget(imageview, coverGray,url);
        loader.displayResId(url,target, resId, mediumSource, false, reload, callback);
    }

    public void showBigCover( final String imageUrl, final ImageView imageview ) {

        ImageTarget target = new ImageViewTarget(imageview, imageUrl);
        // Big tier with the book placeholder and gray always off.
        loader.displayResId( imageUrl, target, R.drawable.ls_book_default, bigSource, false, false, null );
    }

    public void showBigCoverCallback(final String url, final ImageView imageview, final LoadCallback callback ) {

        ImageTarget target = new ImageViewTarget(imageview, url);
        loader.displayResId( url, target,  R.drawable.ls_book_default, bigSource, false, false, callback );
    }

    public void showBigResCallback( final String imageUrl, final ImageView imageview, int resId, final LoadCallback callback ) {

        ImageTarget target = new ImageViewTarget(imageview, imageUrl);
        loader.displayResId( imageUrl, target, resId, bigSource, false, false, callback );
    }

    public void showBigRes(String url, ImageView imageView, int resId) {
        ImageTarget target = new ImageViewTarget(imageView, url);
        loader.displayResId(url, target,resId,bigSource, false, false, null);
    }

    public void showLargeRes(String url, ImageView imageView, int resId) {
        ImageTarget target = new ImageViewTarget(imageView, url);
        loader.displayResId(url, target,resId,largeSource, false, false, null);
    }

    public void showBigAltRes(String url, ImageView imageView, int resId) {
        ImageTarget target = new ImageViewTarget(imageView, url);
        loader.displayResId(url, target,resId,bigSourceAlt, false, false, null);
    }

    public void showBigBackground(String url, View view, int resId) {
        // Sets the view's background; passing true as the decode flag lets decodeAndDeliver decode
        // inline when it runs on the main thread.
        ImageTarget target = new ViewBackgroundTarget(view);
        loader.displayResId(url, target, resId, bigSource, true, false, null);
    }

    public void showBigDrawable(String url, ImageView imageView, Drawable drawable) {
        ImageTarget target = new ImageViewTarget(imageView, url );
        // The drawable is the placeholder and reaches the view through showDrawable instead of a
        // decoded resource.
        loader.displayDrawable( url, target, drawable, bigSource, false, false, null );
    }

    public void loadToCallback( final String imageUrl, final BitmapCallback callback ) {

        // No placeholder: the BitmapCallback hears only of a decoded bitmap, and nothing is called
        // on failure or an empty url. The target is keyed by the callback's hash, so reusing one
        // callback cancels its earlier request.
        ImageTarget target = new CallbackTarget(callback);
        loader.displayImage( imageUrl, target, null, null, bigSource, false, false, null );
    }

    public void loadToTarget( String url, ImageTarget target ) {
        // Caller-supplied target at original size with the head placeholder; the caller may later
        // pass it to unregisterTarget.
        loader.displayResId( url, target, R.drawable.ls_head, originalSource, false, false, null );
    }

    public void registerTarget( ImageTarget target) {
        // Registering cancels an earlier target stored under the same key.
        loader.addTarget( target );
    }

    public void unregisterTarget( ImageTarget target ) {
        // Removes whatever target currently holds this key.
        loader.removeTarget( target );
    }

    public void showOriginal(String url, final ImageView imageview, int resId, boolean forceReload, final LoadCallback suppliedCallback) {

        ImageTarget target = new ImageViewTarget(imageview,url);
        // Base original-size call; several callers pass resId 0 and no callback.
        loader.displayResId(url, target,resId, originalSource, false, forceReload, suppliedCallback);
    }

    public void showAvatar(String url, ImageView imageView) {
        // Original size with the head placeholder and no callback.
        showOriginal(url, imageView, R.drawable.ls_head, false, null);
    }

    public void showOriginalPlain(String url, final ImageView imageview) {
        showOriginal(url, imageview, 0, false, null);
    }

    public void showAvatarCallback(String url, ImageView imageview, LoadCallback callback) {
        showOriginal(url, imageview, R.drawable.ls_head, false, callback);
    }

    public void showGroupAvatar(String url, ImageView iv) {
        showOriginal(url, iv, R.drawable.ls_group_avatar, false, null);
    }

    public void showResourceOnView(View view, int resId) {
        // Bypasses the loader: decodes on the calling thread and registers no target, so it
        // neither cancels nor is cancelled by other requests on the view.
        ImageTarget target = new ViewBackgroundTarget(view);
        BitmapTask task = ResourceBitmapTask.create(resId);
        Bitmap bitmap = task.load();
        if (bitmap != null)
            target.showBitmap(bitmap);
    }


    public void showResource(ImageView imageview, int resId, boolean forceSync) {
        // Resource only, no url; on a cache miss forceSync decodes on the calling thread,
        // otherwise the thread pool decodes it.
        ImageTarget target = new ImageViewTarget(imageview);
        loader.displayResource(target, resId, forceSync);
    }

    private void showWithSource(String path, final ImageView iv, boolean decodeInBackground,
                                boolean encrypted, BitmapSource bitmapSource
    ) {

        // Shared path for local files: no download, no placeholder and always a no-op callback, so
        // a failed decode leaves the view as it was.
        ImageTarget target = new ImageViewTarget(iv, path);
        loader.display(path, target, bitmapSource, decodeInBackground, encrypted, new NoopLoadCallback());
    }

    public void showBigCoverFlag(String url, ImageView iv, boolean decodeInBackground) {
        showWithSource(url, iv, decodeInBackground,false,  bigSource);
    }

    public void showLargeCoverFlag(String url, ImageView iv, boolean decodeInBackground) {
        showWithSource(url, iv, decodeInBackground,false,  largeSource);
    }

    public void showBigCoverOpts(String url, ImageView iv, boolean decodeInBackground, boolean encrypted) {
        showWithSource(url, iv, decodeInBackground, encrypted,  bigSource);
    }

    public void showThumbCoverFlag(String url, ImageView iv, boolean decodeInBackground) {
        showWithSource(url, iv, decodeInBackground, false, thumbSource);
    }

    public void showThumbCoverOpts(String url, ImageView iv, boolean decodeInBackground, boolean encrypted) {
        showWithSource(url, iv, decodeInBackground, encrypted, thumbSource);
    }

    public void showLocalOrRes(String path, ImageView iv, int resId) {
        // An empty path returns without touching the view, not even with the placeholder; a path
        // with no file behind it is treated as a url for showBigRes.
        if (TextUtils.isEmpty(path))
            return;

        File file = new File(path);
        if (file.exists()) {
            showBigCoverFlag(path, iv, true);
        } else {
            showBigRes(path, iv, resId);
        }
    }

    /**
     * An existing local file is decoded locally. Any other path is a url, shown as showBigRes shows
     * it: an empty one shows the placeholder.
     */
    public void displayImage(String path, ImageView imageView, int resId) {
        // The local branch always passes true, so an existing file decodes on the calling thread.
        if (path != null && new File(path).exists()) {
            showBigCoverFlag(path, imageView, true);
        } else {
            showBigRes(path, imageView, resId);
        }
    }

    /**
     * As displayImage with a placeholder resource, the flag decoding a local file in the
     * background and a url showing the book placeholder.
     */
    public void displayImage(String path, ImageView imageView, boolean decodeInBackground) {
        // With true the file decodes on the calling thread; with false it loads asynchronously
        // when called from the main thread.
        if (path != null && new File(path).exists()) {
            showBigCoverFlag(path, imageView, decodeInBackground);
        } else {
            showBigRes(path, imageView, R.drawable.ls_book_default);
        }
    }

    /**
     * path is a local file, decoded as displayImage decodes one.
     */
    public void displayLocalImage(String path, ImageView imageView, boolean decodeInBackground) {
        // No existence check is made; the path goes straight to the decode.
        showBigCoverFlag(path, imageView, decodeInBackground);
    }

    /**
     * As displayImage with a placeholder resource, the placeholder given as a drawable.
     */
    public void displayImage(String path, ImageView imageView, Drawable placeholder) {
        // The local branch passes true, so an existing file decodes on the calling thread.
        if (path != null && new File(path).exists()) {
            showBigCoverFlag(path, imageView, true);
        } else {
            showBigDrawable(path, imageView, placeholder);
        }
    }

    /**
     * Large-tier twin of showLocalOrRes: an empty path returns with the view untouched.
     */
    public void showLargeOrLocal(String path, ImageView iv, int resId) {
        if (TextUtils.isEmpty(path))
            return;

        File file = new File(path);
        if (file.exists()) {
            showLargeCoverFlag(path, iv, true);
        } else {
            showLargeRes(path, iv, resId);
        }
    }

    /**
     * A logo url with the book placeholder; forceReload fetches it again though it is cached.
     */
    public void loadLogo(String url, ImageView imageView, boolean forceReload) {
        showThumbCover(url, imageView, false, R.drawable.ls_book_default, forceReload, null);
    }

    /**
     * An avatar url, shown as showAvatar shows it.
     */
    public void loadAvatar(String url, ImageView imageView) {
        showAvatar(url, imageView);
    }

    /**
     * As loadAvatar, the callback told whether the avatar was shown.
     */
    public void loadAvatar(String url, ImageView imageView, LoadCallback callback) {
        showAvatarCallback(url, imageView, callback);
    }

    /**
     * As displayImage with the flag, but an existing local file is decoded as loadImage with
     * noCookies decodes one: encrypted when the download cache keeps it; a url shows the book
     * placeholder.
     */
    public void loadPhoto(String path, ImageView imageView, boolean decodeInBackground) {
        if (path != null && new File(path).exists()) {
            // false fills the noCookies parameter; whether the file is decoded as encrypted is
            // decided from its path inside loadImage.
            loadImage(path, imageView, decodeInBackground, false);
        } else {
            showBigRes(path, imageView, R.drawable.ls_book_default);
        }
    }

    /**
     * A courseware group's snapshot url, with the courseware group placeholder.
     */
    public void loadCoursewareGroupSnapshot(String url, ImageView imageView) {
        showCoursewareGroupCover(url, imageView);
    }

}
