/*
 * Fills avatar and name views for a user id, and caches users in memory so each user is fetched
 * from the user service at most once while a request is pending. All state is static. Waiting
 * views are held per user as weak references in ViewRefs lists, fetched users sit in userCache,
 * and pendingUserIds blocks duplicate requests. load first detaches the views from any earlier
 * user and registers them under the new id. It then applies a cached user at once, or calls
 * requestUser, whose callback caches the user and applies it. applyUser empties the waiting lists
 * after filling them, so each registration is served once.
 */
package com.quanevan.tyty.common.thirdparty.im.chat;

import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.user.model.GetUserResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.UserNameHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class UserInfoLoader {


    private static final String TAG = UserInfoLoader.class.getSimpleName();
    /**
     * Maps a user id to the views still waiting for that user; entries are added by load and never
     * removed here.
     */
    private static Map<String, ViewRefs> viewRefsByUser = new Hashtable<>();
    private static Map<String, SUser> userCache = new Hashtable<>();
    /**
     * Guarded by the class monitor, through the synchronized requestUser and the synchronized
     * block in its error path, rather than by lock.
     */
    private static List<String> pendingUserIds = new ArrayList<>();
    /**
     * Guards the view reference lists in viewRefsByUser.
     */
    private static final Object lock = new Object();

    /**
     * If the view was already registered for any user, its old reference is cleared before adding
     * a new one, so one view is not filled twice. A cache hit fills the views at once; otherwise
     * they wait for the request.
     */
    public static void load(String userId, final ImageView imageView, final TextView nameText) {
        clearViewRefs(imageView, nameText);
        // An existing ViewRefs for the id gets the new references appended; otherwise a fresh
        // ViewRefs takes the map slot.
        if (viewRefsByUser.get(userId) != null) {
            synchronized (lock) {
                List<WeakReference<ImageView>> imageRefs = viewRefsByUser.get(userId).imageRefs;
                List<WeakReference<TextView>> textRefs = viewRefsByUser.get(userId).textRefs;
                WeakReference<ImageView> imageRef = new WeakReference<>(imageView);
                WeakReference<TextView> textRef = new WeakReference<>(nameText);
                imageRefs.add(imageRef);
                textRefs.add(textRef);
            }
        } else {
            synchronized (lock) {
                ViewRefs viewRefs = new ViewRefs();
                WeakReference<ImageView> imageRef = new WeakReference<>(imageView);
                WeakReference<TextView> textRef = new WeakReference<>(nameText);
                viewRefs.imageRefs.add(imageRef);
                viewRefs.textRefs.add(textRef);
                viewRefsByUser.put(userId, viewRefs);
            }
        }

        // check if we have it
        SUser user = userCache.get(userId);
        if (user != null) {
            applyUser(userId, user);
        } else {
            requestUser(userId);
        }
    }


    /**
     * Only one request per user id is issued. The id stays in pendingUserIds after a successful
     * request returns.
     */
    private static synchronized void requestUser(final String userId) {

        if (pendingUserIds.contains(userId)) {
            return;
        }
        pendingUserIds.add(userId);

        Services.userService.getUser(userId, new ResponseCallback<GetUserResponse>() {
            @Override
            public void onFinish(GetUserResponse o, Exception e) {
                // On error or an unsuccessful response, nothing is cached and the registered views
                // stay unfilled until a later load requests the user again.
                if (e != null || !o.isSucess()) {
                    synchronized (UserInfoLoader.class) {
                        pendingUserIds.remove(userId);
                    }
                    return;
                }

                // After caching, every view registered for this id so far is filled, including
                // views added while the request was in flight.
                userCache.put(userId, o.user);
                applyUser(userId, o.user);
            }

        });
    }

    /**
     * Matches views by identity across every user's lists and clears the weak reference, so
     * applyUser skips it. The cleared references stay in their list until applyUser empties it.
     */
    private static void clearViewRefs(ImageView imageView, TextView nameText) {
        synchronized (lock) {
            for (ViewRefs refs : viewRefsByUser.values()) {
                for (WeakReference<ImageView> ref : refs.imageRefs) {
                    if (ref.get() == imageView) ref.clear();
                }
                for (WeakReference<TextView> ref : refs.textRefs) {
                    if (ref.get() == nameText) ref.clear();
                }
            }
        }
    }


    /**
     * Requires a ViewRefs entry for userId; load always registers one before either path reaches
     * here. For example, with two image references of which one was collected, only the live view
     * gets the avatar, and then both lists are cleared.
     */
    private static void applyUser(String userId, SUser user) {
        synchronized (lock) {
            List<WeakReference<ImageView>> imageRefs = viewRefsByUser.get(userId).imageRefs;
            List<WeakReference<TextView>> textRefs = viewRefsByUser.get(userId).textRefs;
            for (WeakReference<ImageView> ref : imageRefs) {
                if (ref.get() != null)
                    AppGlobals.contentObserver.showAvatar(user.photourl, ref.get());
            }
            for (WeakReference<TextView> ref : textRefs) {
                if (ref.get() != null)
                    UserNameHelper.setDisplayName(ref.get(), user);
            }
            imageRefs.clear();
            textRefs.clear();
        }
    }

    /**
     * Parallel lists: each load call adds one image reference and one text reference.
     */
    private static class ViewRefs {
        List<WeakReference<ImageView>> imageRefs = new ArrayList<>();
        List<WeakReference<TextView>> textRefs = new ArrayList<>();
    }

}
