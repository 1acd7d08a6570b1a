/*
 * Runs a camera scan loop for a subclass that supplies the preview surface and handles the
 * results. onResume opens the camera once the surface exists, either at once or later from
 * surfaceCreated. Each preview frame is requested one-shot, decoded on a single background thread,
 * and the outcome is posted back to the main thread. There the loop either asks for the next frame
 * or stops and hands the code to handleDecode. The scanning flag ends the loop, and onPause closes
 * the camera and stops the decode thread.
 */
package com.evterel.common.qrcode;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evterel.common.qrcode.zxing.view.ViewfinderView;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.ToastUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of a scan screen: shows the camera preview on the subclass's SurfaceView and decodes
 * preview frames one at a time until a code is found. The found code goes to handleDecode; the
 * scan goes on only after restartPreview().
 */
public abstract class CaptureActivity extends RxBaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera camera;
    /**
     * Whether the preview surface exists; it decides whether onResume opens the camera at once or
     * waits for surfaceCreated.
     */
    private boolean hasSurface;
    /**
     * True while frames are wanted: set by opening the camera and restartPreview, cleared by a
     * found code.
     */
    private boolean scanning;
    private boolean flashOn;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService decodeExecutor;

    public abstract SurfaceView getSurfaceView();

    public abstract ViewfinderView getViewFinderView();

    public abstract void handleResult(String resultString, BarcodeFormat barcodeFormat);

    public abstract void handleFail();

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh executor on each resume, because onPause shuts the previous one down and a
        // shut-down executor takes no new tasks.
        decodeExecutor = Executors.newSingleThreadExecutor();
        SurfaceHolder holder = getSurfaceView().getHolder();
        if (hasSurface) {
            openCamera(holder);
        } else {
            // The surface is not there yet, so surfaceCreated opens the camera when it appears.
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        // shutdownNow interrupts the decode thread; a result that still gets posted is dropped,
        // because closeCamera has already cleared scanning.
        decodeExecutor.shutdownNow();
        // While no surface was created the callback is still registered and waiting, so it is
        // removed here.
        if (!hasSurface) {
            getSurfaceView().getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens the camera only for the first callback of a surface not yet known.
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        // The camera is already open, so a second open is skipped.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                ToastUtil.showMessage(this, "未找到可用的相机");
                return;
            }
            // Turns the shown preview 90 degrees for a portrait screen; the frame bytes given to
            // onPreviewFrame keep the sensor's own orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Must be set before requestFrame, which does nothing while scanning is false.
            scanning = true;
            requestFrame();
        } catch (IOException | RuntimeException e) {
            Log.e("CaptureActivity", "open camera: " + e);
            // Releases a camera that opened but failed in a later step, such as setPreviewDisplay.
            closeCamera();
            ToastUtil.showMessage(this, "相机打开失败，请检查相机权限");
        }
    }

    private void closeCamera() {
        if (camera != null) {
            scanning = false;
            // Turns the torch off through toggleFlashLight, so flashOn is false again for the next
            // open.
            if (flashOn) {
                toggleFlashLight();
            }
            // Drops the pending one-shot request before the preview stops and the camera is
            // released.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void requestFrame() {
        if (camera != null && scanning) {
            // One-shot: each call delivers at most one frame, so at most one decode runs at a time
            // and the loop continues only when the outcome calls this again.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // A frame that arrives after closeCamera set camera to null is ignored.
        if (data == null || camera == null) {
            return;
        }
        // The size is read on the calling thread, so the decode task gets plain numbers and needs
        // no camera.
        Camera.Size size = cam.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        decodeExecutor.execute(() -> {
            Result result = decodeFrame(data, width, height);
            mainHandler.post(() -> {
                // scanning is false when the camera closed or a code was already found while this
                // frame decoded; the outcome is then dropped and no new frame is requested.
                if (!scanning) {
                    return;
                }
                if (result != null) {
                    // Cleared first so that no further frame is requested until restartPreview.
                    scanning = false;
                    handleDecode(result, null);
                } else {
                    requestFrame();
                }
            });
        });
    }

    private Result decodeFrame(byte[] data, int width, int height) {
        try {
            // Decodes the whole unrotated frame from its luminance plane, not only the viewfinder
            // square; for example, a 1280x720 frame uses its first 921600 bytes.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * A decoded code from the camera or an image; null counts as a failed decode.
     */
    public void handleDecode(Result result, Bitmap barcode) {
        if (result == null) {
            handleFail();
        } else {
            handleResult(result.getText(), result.getBarcodeFormat());
        }
    }

    /**
     * Scans again after a code was handled or a decode failed.
     */
    public void restartPreview() {
        // Without an open camera there is nothing to restart; reopening the camera in onResume
        // starts scanning again.
        if (camera == null) {
            return;
        }
        scanning = true;
        requestFrame();
    }

    public void toggleFlashLight() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            // Flips the flag before applying it; if the camera rejects the mode, the catch resets
            // flashOn to false.
            flashOn = !flashOn;
            parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            flashOn = false;
            ToastUtil.showMessage(this, "无法打开闪光灯");
        }
    }
}
