// Stand-in for BGA QRCode's scanner view (library not served; the camera is a device): a plain FrameLayout whose camera sees the text in system property "camera.qr" and reads it as a QR code; with none set there is no camera and it reports an error on start.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {
    protected Delegate mDelegate;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
        if (mDelegate != null && System.getProperty("camera.qr", "").isEmpty()) {
            mDelegate.onScanQRCodeOpenCameraError();
        }
    }

    public void startSpotAndShowRect() {
        String seen = System.getProperty("camera.qr", "");
        if (mDelegate != null && !seen.isEmpty()) {
            post(() -> mDelegate.onScanQRCodeSuccess(seen));
        }
    }

    public void stopSpot() {
    }

    public void stopCamera() {
    }

    public void onDestroy() {
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
