/*
 * Holds process-wide static handles: the URL configuration and its resolver, the content caches
 * and the shared app context. The caches and appContext are created when the class loads, but urls
 * and urlResolver stay null until init runs, so init must come before reset, resetStartup,
 * updateStartup or loadStartup. Each of those changes urls and then persists it; loadStartup
 * relies on initFromStartup to do its own save.
 */
package com.quanevan.service.common.global;

import android.content.Context;

import com.quanevan.common.app.AppContext;
import com.quanevan.service.common.HttpDnsResolver;
import com.quanevan.service.common.cache.lesson.LessonCache;
import com.quanevan.service.common.cache.media.MediaCache;
import com.quanevan.service.common.cache.show.ShowCache;
import com.quanevan.service.common.cache.story.AgcCache;
import com.quanevan.service.common.cache.story.StoryBundleCache;
import com.quanevan.service.common.cache.story.StoryCache;
import com.quanevan.service.user.model.StartupReader;

public class ServiceLocator {

    public static ServiceUrls urls;
    public static HttpDnsResolver urlResolver;

    static public StoryBundleCache storyBundleCache = new StoryBundleCache();
    static public StoryCache storyCache = new StoryCache();
    static public AgcCache agcCache = new AgcCache();
    static public ShowCache showCache = new ShowCache();
    static public MediaCache mediaCache = new MediaCache();
    static public LessonCache lessonCache = new LessonCache();

    /**
     * Read once when the class loads, so a later change to AppContext.instance is not seen here.
     */
    public static AppContext appContext = AppContext.instance;

    static public void init(Context context) {
        ServiceLocator.urls = new ServiceUrls(context);
        ServiceLocator.urlResolver = new HttpDnsResolver(context);
    }

    /**
     * Blanks every startup-derived endpoint, so ServiceUrls.isUrlValid stays false until
     * loadStartup runs again.
     */
    static public void reset(String baseUrl){
        ServiceLocator.urls.reset(baseUrl,ServiceLocator.urlResolver);
        ServiceLocator.urls.save();
    }

    static public void resetStartup(){
        ServiceLocator.urls.resetUserStartupServer();
        ServiceLocator.urls.save();
    }

    static public void updateStartup(String server){
        ServiceLocator.urls.updateUserStartupServer(server);
        ServiceLocator.urls.save();
    }

    static public void loadStartup(StartupReader startupReader){
        ServiceLocator.urls.initFromStartup(startupReader, appContext.appInfo.productCode, ServiceLocator.urlResolver);
    }
}
