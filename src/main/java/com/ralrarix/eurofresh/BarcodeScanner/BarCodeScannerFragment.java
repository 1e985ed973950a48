/*
 * Opens the first back-facing camera when the preview surface appears, shows its preview, and
 * reads barcodes from it one frame at a time. surfaceCreated arms a one-shot preview callback.
 * onPreviewFrame passes the frame to a single-thread executor that runs decode, then posts the
 * text to the UI thread. There it goes to the host activity's listener, and the next one-shot
 * callback is armed. The camera and executor fields are shared by these callbacks and cleared
 * together by releaseCamera when the surface is destroyed, so a frame arriving afterwards is
 * dropped.
 */
package com.ralrarix.eurofresh.BarcodeScanner;

import android.app.Activity;
import android.app.Fragment;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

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
 * Shows the camera preview and hands each barcode read from it to the activity's OnContinueListener.
 */
public class BarCodeScannerFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private OnContinueListener onContinueListener;
    private Camera camera;
    /**
     * Preview size read in surfaceCreated; each frame is decoded with these dimensions, so they
     * must match the frame's byte layout.
     */
    private int previewWidth, previewHeight;
    /**
     * Set only while the camera is open; onPreviewFrame treats null as released and drops the
     * frame.
     */
    private ExecutorService decodeExecutor;
    /**
     * Used on the decode thread; with one-shot callbacks one frame is decoded at a time, and the
     * reset after each keeps decodes independent.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    /**
     * The host activity implements this to receive each decoded barcode text.
     */
    public interface OnContinueListener {
        void OnContinueBarcodeScanFragment(String barcode);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity doesn't implement the listener, the field stays null and scanned
        // barcodes go nowhere.
        if (activity instanceof OnContinueListener) {
            onContinueListener = (OnContinueListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onContinueListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SurfaceView surfaceView = new SurfaceView(getActivity());
        surfaceView.getHolder().addCallback(this);
        return surfaceView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        try {
            // The camera == null test stops the loop at the first back-facing camera; with none,
            // camera stays null.
            for (int id = 0; id < Camera.getNumberOfCameras() && camera == null; id++) {
                Camera.getCameraInfo(id, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    camera = Camera.open(id);
                }
            }
        } catch (RuntimeException e) {
            // Camera.open throws a RuntimeException when the camera can't be opened; the screen
            // then shows no preview.
            e.printStackTrace();
            camera = null;
        }
        if (camera == null) {
            // no camera to show: the preview stays empty
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            // The supported list can be null, so it is checked before contains is called.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // Read after setParameters, so the size is the one the camera uses now.
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            previewWidth = previewSize.width;
            previewHeight = previewSize.height;
            // getRotation gives 0 to 3 quarter turns, so this is 0, 90, 180 or 270 degrees.
            int displayDegrees = getActivity().getWindowManager().getDefaultDisplay().getRotation() * 90;
            // Example: sensor orientation 90 with the display at rotation 1 gives (90 - 90 + 360)
            // % 360 = 0; at rotation 0 it gives 90. Adding 360 keeps the value non-negative before
            // the modulo.
            camera.setDisplayOrientation((cameraInfo.orientation - displayDegrees + 360) % 360);
            camera.setPreviewDisplay(holder);
            decodeExecutor = Executors.newSingleThreadExecutor();
            // One-shot: only the next frame is delivered, so frames don't pile up while one is
            // decoded; the UI thread re-arms it.
            camera.setOneShotPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Any setup failure releases the camera and executor so neither stays held.
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void releaseCamera() {
        if (decodeExecutor != null) {
            // shutdownNow interrupts a running decode task and refuses new ones; nulling the field
            // makes onPreviewFrame ignore late frames.
            decodeExecutor.shutdownNow();
            decodeExecutor = null;
        }
        if (camera != null) {
            // Clears any armed callback before stopping, so no frame arrives for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera frameCamera) {
        if (decodeExecutor == null) {
            return;
        }
        // Copied into locals so the task uses the size current when this frame arrived.
        final int width = previewWidth, height = previewHeight;
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final String barcode = decode(data, width, height);
                // Null once the fragment is detached; the result is then dropped and no new frame
                // is requested.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // onDetach may have cleared the listener while decoding ran; a null
                        // barcode means no code was found in the frame.
                        if (barcode != null && onContinueListener != null) {
                            onContinueListener.OnContinueBarcodeScanFragment(barcode);
                        }
                        // ask for the next frame once this one is read
                        if (camera == frameCamera) {
                            // camera differs from frameCamera after releaseCamera nulled it or
                            // another surface opened a new one; the released camera is then left
                            // alone.
                            camera.setOneShotPreviewCallback(BarCodeScannerFragment.this);
                        }
                    }
                });
            }
        });
    }

    /** Reads a barcode from one preview frame (NV21: its luminance plane first), or null if there is none. */
    private String decode(byte[] data, int width, int height) {
        // The crop covers the whole frame (left 0, top 0, full width and height), unmirrored, so
        // only the first width*height luminance bytes are read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            // HybridBinarizer turns luminance into black and white by local thresholds; a frame
            // with no readable code throws a ReaderException, which becomes null.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Runs on success and failure alike, so no state carries over to the next frame.
            reader.reset();
        }
    }
}
