/*
 * Takes one screenshot through MediaProjection. onCreate opens the system screen-capture consent
 * dialog, and onActivityResult stores the grant and schedules startCapture 250 ms later.
 * startCapture builds a projection, a folder on external storage and a virtual display that draws
 * into an ImageReader. The reader's listener turns the first frame into a PNG file, posts a
 * notification, then stops the display and the projection. The steps share mWidth, mHeight,
 * mImageReader, mVirtualDisplay and mMediaProjection, and the orientation listener rebuilds the
 * display when the screen rotates.
 */
package com.renrolin.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.widget.Toast;

import com.appls.dollar.assistivetouch.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Capture next screenshots.
 *
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenShotsActivity extends Activity {

    /** internal code to capture images. */
    private static final int REQUEST_MEDIA_PROJECTION = 100;
    /** notification id to manage notification bar. */
    private static final int NOTIFICATION_ID = 123;

    /** image capture instance. */
    private MediaProjection mMediaProjection;
    /** when call start screenshot. */
    private MediaProjectionManager mMediaProjectionManager;
    /** display detail. */
    private int mDensity;
    /** store uri to store our screenshots. */
    private String mStoreDirectory;
    /** virtual display instance. */
    private VirtualDisplay mVirtualDisplay;
    /** name of the virtual display. */
    private static final String SCREENCAP_NAME = "screencap";
    /** width and height of capture. */
    private int mWidth;
    /**
     * Both sizes are reset by setVirtualDisplay from the current display size. The frame listener
     * uses them to size and crop the bitmap, so they must match the ImageReader it reads from.
     */
    private int mHeight;
    /** display flag to get default capture details.*/
    private int VIRTUAL_DISPLAY_FLAGS = DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC;
    /** image stores. */
    private ImageReader mImageReader;
    /** rotation. */
    private int mRotation;
    /** orientation listener. */
    private OrientationChangeCallback mOrientationChangeCallback;
    /** init screenshots for LOLLIPOP. */
    private static boolean isSupportScreenshot;

    /**
     * Holds the consent result. It stays null, and mResultCode stays 0, until the user grants
     * capture, and startCapture does nothing while either is unset.
     */
    private Intent mResultData = null;
    private int mResultCode = 0;
    /**
     * Gates saving: a frame is written only while this is 0. setVirtualDisplay resets it, and each
     * handled frame increments it, so later frames from the same display are skipped.
     */
    private int IMAGES_PRODUCED = 0;


    private Display mDisplay;
    private DisplayMetrics metrics;
    private NotificationManager mNotificationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        metrics = getResources().getDisplayMetrics();
        // The density is passed to createVirtualDisplay so the captured frame renders at the real
        // screen density.
        mDensity = metrics.densityDpi;                                                                 // get display density.
        mDisplay =getWindowManager().getDefaultDisplay();                                              // get display of screen.
        mOrientationChangeCallback = new OrientationChangeCallback(ScreenShotsActivity.this);
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // isSupportScreenshot is static, so each onCreate overwrites it for every instance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            isSupportScreenshot = true;
        } else {
            isSupportScreenshot = false;
        }
        if (isSupportScreenshot) {
            mMediaProjectionManager = (MediaProjectionManager) getSystemService(
                    Context.MEDIA_PROJECTION_SERVICE);
            // Consent must be granted before a projection can exist, so capture begins by
            // launching the consent dialog.
            activeCapture();

        }
    }


    /**
     * Saves one frame, shows a notification, then stops capturing. If saving or notifying fails,
     * the error is logged and capture stops all the same.
     */
    private class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
        @Override
        public void onImageAvailable(ImageReader reader) {
            FileOutputStream fos = null;
            Bitmap bitmap = null;
            try {
                // Returns the newest frame and drops older queued ones. It returns null when
                // nothing is ready, in which case the block below is skipped.
                Image image = mImageReader.acquireLatestImage();                                      // get Latest images available
                if (image != null) {
                    Image.Plane[] planes = image.getPlanes();                                           // get planes of images
                    ByteBuffer buffer = planes[0].getBuffer();
                    int pixelStride = planes[0].getPixelStride();
                    int rowStride = planes[0].getRowStride();
                    // Rows can carry padding bytes. Example: width 1080, pixelStride 4 and
                    // rowStride 4352 give 4352 - 4320 = 32 bytes, which is 8 extra pixels. The
                    // bitmap is therefore 1088 wide so copyPixelsFromBuffer can take the whole
                    // buffer.
                    int rowPadding = rowStride - pixelStride * mWidth;
                    int offset = 0;
                    bitmap = Bitmap.createBitmap(mWidth + rowPadding / pixelStride, mHeight, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(buffer);
                    image.close();
                    if (bitmap != null && IMAGES_PRODUCED == 0) {

                        String date_time = getDateTime();
                        String filepath = mStoreDirectory + "/Screenshot_" + date_time + ".png";
                        FileOutputStream fileOut = new FileOutputStream(filepath );                             // open file output.  .png
                        fos = fileOut;
                        try {
                            // The crop from x 0 to mWidth drops the padding columns added above.
                            // PNG is lossless, so the quality value 100 has no effect.
                            Bitmap.createBitmap(bitmap, offset, 0, mWidth, mHeight)                             // create a screenshots.
                                    .compress(Bitmap.CompressFormat.PNG, 100, fileOut);                        // write data to file.
                            image.close();
                            IMAGES_PRODUCED++;
                            // Notifying comes before stopCapture and tearMediaProjection. The
                            // broadcast afterwards asks the media scanner to index the new file so
                            // it appears in galleries.
                            notificationScreenshot(filepath );                                                  // trigger notification.
                            stopCapture();                                                                      // stop capture screenshot.
                            tearMediaProjection();                                                              // stop media media projection.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filepath)));
                            IMAGES_PRODUCED = 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                            stopCapture();
                            tearMediaProjection();
                        }
                    }
                    IMAGES_PRODUCED++;
                }

                // The stream is closed only after the save block has run, and the full padded
                // bitmap is then recycled to free its pixel memory.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }

                if (bitmap != null) {
                    bitmap.recycle();
                }

                if (image != null) {
                    image.close();
                }
            } catch (Exception e) {

            }
        }
    }


    private void setMediaProjection()
    {
        // A projection is created only when none exists, from the stored consent code and Intent.
        if (mMediaProjection == null) {
            mMediaProjection = mMediaProjectionManager.getMediaProjection(mResultCode, mResultData);
            if (mMediaProjection != null) {
                // Android 14 needs a callback before the first virtual display.
                mMediaProjection.registerCallback(new MediaProjectionStopCallback(), null);
            }
        }
    }

    private void activeCapture() {
        // The user's answer arrives in onActivityResult, tagged with REQUEST_MEDIA_PROJECTION.
        startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(),
                REQUEST_MEDIA_PROJECTION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_MEDIA_PROJECTION) {
            // On denial nothing has been started yet. stopCapture and tearMediaProjection check
            // for null, so here they only disable the orientation listener.
            if (resultCode != Activity.RESULT_OK) {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                stopCapture();                                                                          // stop capture screenshot.
                tearMediaProjection();                                                                  // stop media media projection.
                finish();

            } else {
                mResultData = data;
                mResultCode = resultCode;
                // The runnable is posted to the main thread's looper and runs 250 ms later, after
                // finish has already been called on the next line.
                new Handler().postDelayed(new StartCaptureRunnable(), 250);         // start screen shots after 250ms
                finish();
                Log.e("sample test", "onActivityResult " + mResultCode + " " + (mResultData != null));
            }
        }
    }
    class StartCaptureRunnable implements Runnable {

        public void run() {
            startCapture();
        }
    }

    public void startCapture() {
        // Activity.RESULT_OK is -1 and RESULT_CANCELED is 0, so a code of 0 means no usable grant
        // has been stored.
        if (mResultCode == 0 || mResultData == null) {
            return;
        }

        // The old projection is stopped and nulled first, because setMediaProjection only creates
        // a new one when the field is null.
        if (mMediaProjection != null) {
            tearMediaProjection();
        }

        setMediaProjection();

        if (mMediaProjection != null) {

            // Screenshots go to a fixed folder at the root of external storage. The path ends in a
            // slash, which the file name is appended to.
            mStoreDirectory = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Assistive Touch Screenshots/";
            File storageDirectory = new File(mStoreDirectory);
            if (!storageDirectory.exists()) {
                // If the folder can't be created, no virtual display is made and the projection is
                // stopped.
                if (!storageDirectory.mkdirs()) {
                    stopCapture();                                                                          // stop capture screenshot.
                    tearMediaProjection();                                                                  // stop media media projection.
                    return;
                }
            }
            setVirtualDisplay();
            // canDetectOrientation is false when the device has no usable sensor, and then
            // rotations are not tracked.
            if (mOrientationChangeCallback.canDetectOrientation())
            {
                mOrientationChangeCallback.enable();
            }
        }
    }
    /**
     * Stops rotation tracking, releases the virtual display and detaches the frame listener, but
     * keeps the ImageReader itself. The listener is removed only when a display existed.
     */
    private void stopCapture()
    {
        // The orientation listener is disabled on every call, even when no display exists.
        mOrientationChangeCallback.disable();
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
            if (mImageReader != null) {
                mImageReader.setOnImageAvailableListener(null, null);
            }
        }
    }
    private void tearMediaProjection() {
        if (mMediaProjection != null) {
            // Stopping the projection also delivers onStop to the registered
            // MediaProjectionStopCallback. That calls stopCapture again, which then finds
            // mVirtualDisplay already null.
            mMediaProjection.stop();
            mMediaProjection = null;
        }


    }

    /**
     * Runs whenever the projection ends, including when the system or user stops it, so the
     * display is released in that case too.
     */
    private class MediaProjectionStopCallback extends MediaProjection.Callback {
        @Override
        public void onStop() {
            stopCapture();
        }
    }

    private class OrientationChangeCallback extends OrientationEventListener {

        public OrientationChangeCallback(Context context) {
            super(context);

        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Orientation events arrive often, in degrees. Work is done only when the display's
            // rotation constant (0 to 3) actually changes.
            synchronized (this) {
                final int rotation = mDisplay.getRotation();
                if (rotation != mRotation) {
                    mRotation = rotation;
                    try {
                        if (mVirtualDisplay != null) mVirtualDisplay.release();
                        if (mImageReader != null) mImageReader.setOnImageAvailableListener(null, null);
                        // The new display picks up the rotated size, for example 1080x1920
                        // becoming 1920x1080, and resets the frame counter.
                        setVirtualDisplay();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


        }
    }

    public void setVirtualDisplay() {
        Point size = new Point();
        mDisplay.getSize(size);
        mWidth = size.x;
        mHeight = size.y;

        // The previous reader is closed before a new one replaces it. Its maxImages of 2 lets one
        // frame be held while the next arrives.
        if (mImageReader != null) mImageReader.close();
        mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 2);                         // get reader of instance.
        // mMediaProjection must be non-null here, so this is only reached after setMediaProjection
        // succeeded.
        mVirtualDisplay = mMediaProjection.createVirtualDisplay(SCREENCAP_NAME,                                     // create virtual display.
                mWidth, mHeight, mDensity, VIRTUAL_DISPLAY_FLAGS,
                mImageReader.getSurface(), null, null);                                                             // set surface to get images.
        IMAGES_PRODUCED = 0;
        mImageReader.setOnImageAvailableListener(new ImageAvailableListener(), null);                                      // listener to get available images.
    }
    public boolean isScreenshotActive()
    {
        // True only after a granted result (-1) with its Intent stored.
        return mResultCode == Activity.RESULT_OK && mResultData != null;
    }

    public String getDateTime()  {
       // The pattern yyyy-MM-dd-HH-mm-ss has no spaces or colons, so it can be used in a file
       // name. Two shots in the same second get the same name.
       SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
       return dateFormat.format(Calendar.getInstance().getTime());
    }
    private void notificationScreenshot(String urlPath)  {
        // decodeFile returns null when the file can't be decoded, and the notification then shows
        // no picture.
        Bitmap savedImage = BitmapFactory.decodeFile(urlPath);
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setDataAndType(Uri.fromFile(new File(urlPath)), "image/*");
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, viewIntent, 0);
        Notification.Builder builder = new Notification.Builder(
                ScreenShotsActivity.this);
        builder.setSmallIcon(R.drawable.ic_screenshot_notification);
        builder.setContentTitle("Screenshot captured");
        builder.setContentText("Tap to view screenshot.");
        builder.setLargeIcon(savedImage);
        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(true);

        Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle(builder);
        bigPictureStyle.bigLargeIcon(savedImage);
        bigPictureStyle.bigPicture(savedImage);
        bigPictureStyle.setBigContentTitle("Screenshot captured");
        // Cancelling and reposting under one fixed id keeps a single screenshot notification,
        // which the newest capture replaces.
        mNotificationManager.cancel(NOTIFICATION_ID);
        mNotificationManager.notify(NOTIFICATION_ID, bigPictureStyle.build());
    }

}
