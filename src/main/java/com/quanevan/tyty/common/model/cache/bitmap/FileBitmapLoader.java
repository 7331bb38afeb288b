/*
 * load() serves from the cache or decodes on the calling thread, while loadAsync() does the same
 * on the shared thread pool and parks later callers for the key in a static map until the running
 * task hands them its result. Both paths go through decodeScaled, then decode, which picks
 * decodeBytes for decrypted data or decodeFile otherwise. Subclasses override those two hooks and
 * cacheKey to change decoding and keying. The pending map and executor are static, so every
 * instance, subclasses included, shares them.
 */
package com.quanevan.tyty.common.model.cache.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.thread.PriorityThreadPool;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.IndexPair;
import com.quanevan.tyty.common.model.fileEncoder.FileEncoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Decodes files, decrypted when asked, into RGB_565 bitmaps (ARGB_8888 once corners are rounded)
 * and caches them under cacheKey.
 * Concurrent asynchronous decodes of the same key run only once.
 */
public class FileBitmapLoader implements BitmapLoader
{
    private BitmapCache memoryCache;
    private boolean encrypted;
    private boolean blurred;
    private final String TAG = getClass().getSimpleName() ;
    /**
     * Read once when the class initialises, so AppGlobals.runtimeConfig must be set before any
     * FileBitmapLoader is first touched.
     */
    private static PriorityThreadPool executor = AppGlobals.runtimeConfig.threadPool ;

    /**
     * A caller that asked for a key already being decoded, kept with its listener and flag until
     * the running task completes.
     */
    private static class PendingRequest
    {
        PairResultListener<Bitmap, eLoadBitmapResult> callback;
        Cancellable cancelFlag ;

        public PendingRequest(PairResultListener<Bitmap, eLoadBitmapResult> callback,Cancellable cancelFlag)
        {
            super();
            this.callback = callback ;
            this.cancelFlag = cancelFlag ;
        }
    }

    /**
     * A key is present while a task is queued or running for it. The list holds only the later
     * callers, not the one that started the task, and every access is synchronized on this map.
     */
    private final static Map<String, ArrayList<PendingRequest>> pendingRequests = new HashMap<>() ;

    public FileBitmapLoader(BitmapCache memoryCache, boolean blurred, boolean encrypted) {
        super();

        this.memoryCache = memoryCache;
        this.blurred = blurred ;
        this.encrypted = encrypted;
    }

    public String cacheKey(String file)
    {
        // Blurred loaders get a distinct key: file a.jpg gives a.jpg_1 when blurred and a.jpg_0
        // otherwise.
        return String.format("%s_%d", file, blurred ? 1 : 0);
    }

    public Bitmap load(String file)
    {
        // Null or empty names return null without touching the cache.
        if (file == null || file.isEmpty())
            return null;

        String key = cacheKey(file);
        Bitmap bitmap = memoryCache.get(key);

        if (bitmap == null)
        {
            // Decodes on the calling thread; decode errors, including OutOfMemoryError after
            // decode has emptied the cache, propagate to the caller.
            bitmap = decodeScaled(file) ;
            if (bitmap != null)
                memoryCache.put(key, bitmap);
        }

        return bitmap;
    }

    /**
     * Returns true only when it started a new background decode. It returns false when the bitmap
     * came from the cache, with the listener called at once with success, or when the call joined
     * a running decode.
     */
    public boolean loadAsync(String filename,Cancellable cancelFlag, PairResultListener<Bitmap, eLoadBitmapResult> listener )
    {
        final String key = cacheKey(filename);
        final String file = filename;
        final Bitmap bitmap = memoryCache.get(key);

        if (bitmap == null)
        {
            // Check and insert under one lock so two threads cannot both start a task for the same
            // key.
            synchronized (pendingRequests)
            {
                ArrayList<PendingRequest> wait = pendingRequests.get(key);
                if ( wait != null )
                {
                    Log.v(TAG,"waiting decode : " + key) ;
                    wait.add( new PendingRequest(listener,cancelFlag));
                    return false ;
                }
                else
                {
                    Log.v(TAG,"decode image: " + key) ;
                    wait = new ArrayList<>();
                    // Registers an empty waiting list before submitting, so any request for this
                    // key from now on queues instead of decoding again.
                    pendingRequests.put(key,wait);
                }
            }

            executor.execute(new Runnable()
            {
                public void run()
                {
                    Bitmap bitmap = null ;
                    eLoadBitmapResult loadResult ;

                    // true while some requester still wants the image (see Cancellable)
                    boolean taskCanceld = cancelFlag==null || cancelFlag.isCancelled() ;

                    if (!taskCanceld)
                    {
                        // The first caller has withdrawn, so decode anyway if any waiting caller
                        // has no flag or still reports true.
                        synchronized (pendingRequests)
                        {
                            ArrayList<PendingRequest> wait = pendingRequests.get(key);

                            for (int i=0; i<wait.size();i++)
                            {
                                PendingRequest r = wait.get(i) ;

                                if (r.cancelFlag == null || r.cancelFlag.isCancelled())
                                {
                                    taskCanceld = true;
                                    break ;
                                }
                            }
                        }
                    }

                    // Stays canceld only when no decode ran, and in that case the bitmap stays
                    // null.
                    loadResult = eLoadBitmapResult.canceld ;

                    if (taskCanceld)
                    {
                        try {
                            bitmap = decodeScaled(file) ;
                            if (bitmap == null) {
                                Log.v(TAG,"invalidfile when decode image: " + key) ;
                                loadResult = eLoadBitmapResult.invalidfile;
                            } else {
                                loadResult = eLoadBitmapResult.success;
                                memoryCache.put(key, bitmap);
                            }
                        } catch (OutOfMemoryError ex) {
                            // decode has already cleared the memory cache before rethrowing this
                            // error.
                            Log.v(TAG,"outofmemory when decode image: " + key) ;
                            loadResult = eLoadBitmapResult.outofmemory;
                        } catch (Exception e) {
                            Log.v(TAG,"Exception when decode image: " + e.getMessage()) ;
                            loadResult = eLoadBitmapResult.exception;
                        }
                    }
                        
                    // The starting caller is notified here whatever its flag. It gets the decoded
                    // bitmap if a waiter kept the decode alive, or null with canceld if nobody
                    // did.
                    listener.onResult(bitmap,loadResult);

                    ArrayList<PendingRequest> pending;
                    // Removing the key before replying lets a new request start a fresh decode.
                    // Requests arriving between the listener call above and this removal still
                    // join the list and are served below.
                    synchronized (pendingRequests)
                    {
                        pending = pendingRequests.get(key);
                        pendingRequests.remove(key);
                    }

                    for(PendingRequest r : pending)
                    {
                        // A waiter that withdrew gets null with canceld. One that still wants the
                        // image after a skipped decode is re-requested; the first such re-request
                        // starts a new task because the key was just removed, and later ones queue
                        // behind it. All others share this task's bitmap and result.
                        if ( r.cancelFlag != null && !r.cancelFlag.isCancelled() )
                            r.callback.onResult(null,eLoadBitmapResult.canceld) ;
                        else if ( loadResult == eLoadBitmapResult.canceld )
                            // It joined after the decode was skipped and still wants the image.
                            loadAsync(file, r.cancelFlag, r.callback) ;
                        else
                            r.callback.onResult(bitmap,loadResult);
                    }

                    if ( pending.size()>0)
                        Log.v(TAG,String.format("process pending key %s , count %d ", key, pending.size()));

                    }
            });

            return true ;
        }
        else
            listener.onResult(bitmap,eLoadBitmapResult.success);

        return false ;
    }

    private Bitmap decodeScaled(String file)
    {
        Bitmap bitmap = decode(file,encrypted) ;

        if ( bitmap!= null && blurred)
        {
            // The corner radius is an eighth of the shorter side, so 200x120 gives 15. An image
            // under 16 pixels on its short side gives 0 or 1 and is left square.
            int radius = Math.min(bitmap.getWidth(),bitmap.getHeight()) >> 3 ;
            if ( radius > 1 )
                bitmap = roundCorners(bitmap,radius);
        }

        return bitmap ;
    }

    public Bitmap getCached(String file)
    {
        String key = cacheKey(file);
        return memoryCache.get(key);
    }

    public void remove(String file)
    {
        String key = cacheKey(file);
        memoryCache.remove(key);
    }

    /**
     * Prefers a cached bitmap's real size over reading the file header; for ScaledFileBitmapLoader
     * that is the scaled size.
     */
    public IndexPair getSize(String file)
    {
        Bitmap bitmap = getCached(file) ;
        if ( bitmap != null )
            return new IndexPair(bitmap.getWidth(),bitmap.getHeight()) ;

        return  readSize(file,encrypted) ;
    }

    protected IndexPair readSize(String filename, boolean encrypted)
    {
        byte[] data = null ;

        // Null or empty names report 0x0.
        if ( filename == null || filename.isEmpty())
            return new IndexPair(0,0) ;

        // If decryption yields null, the plain file is read instead; decode applies the same
        // fallback.
        if ( encrypted )
            data = FileEncoder.decryptToBytes(filename);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Bounds only: no pixels are allocated and only outWidth and outHeight are filled.
        options.inJustDecodeBounds = true ;

        if ( data == null )
            BitmapFactory.decodeFile(filename,options) ;
        else
            BitmapFactory.decodeByteArray(data,0,data.length,options);

        return new IndexPair(options.outWidth,options.outHeight) ;
    }

    protected Bitmap decode(String filename, boolean encrypted)
    {
        byte[] data = null ;

        if ( filename == null || filename.equals(""))
            return null ;

        if ( encrypted )
            data = FileEncoder.decryptToBytes(filename);

        try
        {
            // Both are public overridable hooks, so subclasses can change the decode without
            // touching caching or queueing.
            return data == null ? decodeFile(filename) : decodeBytes(data) ;
        }
        catch (OutOfMemoryError ex )
        {
            // Empties the whole cache to free memory, then rethrows so callers still see the
            // failure as outofmemory.
            memoryCache.clear();
            throw ex ;
        }
    }

    protected Bitmap roundCorners(Bitmap bitmap, float pixels)
    {
        // The output is ARGB_8888 so the transparent corners survive whatever config the input
        // had.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0,0,0,0);
        paint.setColor(SkinFacade.getSkinColorId(R.color.text_user_privacy_title));
        // The rounded rectangle drawn first marks where pixels may appear. SRC_IN then keeps the
        // source only inside that shape, leaving the corners transparent.
        canvas.drawRoundRect(rectF, pixels, pixels, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        // The input is recycled, so callers must use only the returned bitmap.
        bitmap.recycle();

        return output;
    }

    public Bitmap decodeBytes(byte[] data)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public  Bitmap decodeFile(String file)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inPreferredConfig = Bitmap.Config.RGB_565;

        return BitmapFactory.decodeFile(file, options);
    }
}
