/*
 * Scan overlay view: inflates its layout, binds the ray view to a finder set for SCAN_MA, and maps
 * the ray view's screen area to a square crop in camera-preview coordinates. The scan start and
 * stop callbacks run the ray animation, and showResult toasts the decoded text. The context must
 * be an Activity.
 */
package com.alipay.mobile.scan.ui.ma;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.bqcscanservice.BQCScanResult;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.scan.ui.BaseScanTopView;
import com.alipay.mobile.scan.ui.ScaleFinderView;
import com.alipay.mobile.scan.ui.ScanRayView;
import com.alipay.mobile.scan.ui.ScanType;
import com.alipay.phone.scancode.resources.Ids;
import com.alipay.phone.scancode.resources.Layouts;

/**
 * @description: 扫码盒子
 */
public class ToolScanTopView extends BaseScanTopView {
    private Activity activity;
    private ScaleFinderView scaleFinderView;
    private ScanRayView scanRayView;

    public ToolScanTopView(Context context) {
        super(context);
        initViews(context);
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    public ToolScanTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ToolScanTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Any Context that is not an Activity throws ClassCastException during construction.
        this.activity = ((Activity) context);
        LayoutInflater.from(context).inflate(Layouts.view_ma_tool_top, this, true);
        this.scaleFinderView = ((ScaleFinderView) findViewById(Ids.scale_finder_view));
        this.scaleFinderView.setScanType(ScanType.SCAN_MA);
        this.scanRayView = ((ScanRayView) findViewById(Ids.scan_ray_view));
        this.scanRayView.setFinderView(this.scaleFinderView);
    }

    @Override
    public Rect getScanRect(Camera camera, int width, int height) {
        // Returns null when there is no camera, when reading parameters throws, or when no preview
        // size is given.
        if (camera == null) {
            return null;
        }
        int[] location = new int[2];
        this.scanRayView.getLocationOnScreen(location);
        Rect rayRect = new Rect(location[0], location[1], location[0] + this.scanRayView.getWidth(), location[1] + this.scanRayView.getHeight());
        Camera.Size previewSize;
        try {
            previewSize = camera.getParameters().getPreviewSize();
            if (previewSize == null)
                return null;
        } catch (Exception e) {
            return null;
        }
        // Ratios pair each preview side with the crosswise view side, as the preview is rotated
        // against the view. Example: preview 1280x720 with width 1080 and height 1920 gives both
        // ratios 0.667; an 800x800 ray view at (140, 560) with 40-pixel margins maps to left 346,
        // top 66, right 933, bottom 653.
        double heightRatio = (double) previewSize.height / width;
        double widthRatio = (double) previewSize.width / height;
        int marginX = (int) (this.scanRayView.getWidth() * 0.05);
        int marginY = (int) (this.scanRayView.getHeight() * 0.05);
        // map the ray view's screen area, with a 5% margin, onto the rotated preview frame
        Rect previewRect = new Rect((int) ((rayRect.top - marginY) * widthRatio), (int) ((rayRect.left - marginX) * heightRatio), (int) (widthRatio * (marginY + rayRect.bottom)), (int) ((marginX + rayRect.right) * heightRatio));
        // From here right and bottom hold a width and a height, not edges. Negative left or top
        // becomes 0 and sizes are capped at the preview's, so the example becomes 346, 66, 587,
        // 587 and, aligned, 344, 64, 584, 584.
        Rect clampedRect = new Rect(previewRect.left < 0 ? 0 : previewRect.left, previewRect.top < 0 ? 0 : previewRect.top,
                previewRect.width() > previewSize.width ? previewSize.width : previewRect.width(),
                previewRect.height() > previewSize.height ? previewSize.height : previewRect.height());
        // align every edge to a multiple of 4
        Rect alignedRect = new Rect(clampedRect.left / 4 * 4, clampedRect.top / 4 * 4, clampedRect.right / 4 * 4, clampedRect.bottom / 4 * 4);
        int max = Math.max(alignedRect.right, alignedRect.bottom);
        // The shorter side grows to the longer and its start moves back by half the difference,
        // rounded down to a multiple of 4, keeping the square centred; width 600 and height 520
        // give offset 40 and a 600x600 square.
        int offset = Math.abs(alignedRect.right - alignedRect.bottom) / 8 * 4;
        return alignedRect.right > alignedRect.bottom ? new Rect(alignedRect.left, alignedRect.top - offset, max, max)
                : new Rect(alignedRect.left - offset, alignedRect.top, max, max);
    }

    @Override
    public void onStartScan() {
        this.scanRayView.startRayAnimation();
    }

    @Override
    public void onActivityCreate(Bundle bundle) {
        // translucent status bar
        if (Build.VERSION.SDK_INT >= 19)
            this.activity.getWindow().setFlags(67108864, 67108864);
    }

    @Override
    public void showResult(BQCScanResult result) {
        // A BQCScanResult that is not a MaScanResult throws ClassCastException here.
        Toast.makeText(getContext(), ((MaScanResult) result).text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStopScan() {
        this.scanRayView.stopRayAnimation();
    }

    @Override
    public void onCameraOpen() {
    }

    @Override
    public void onScanSuccess() {
    }

    @Override
    public void onCameraClose() {
    }

    @Override
    public void onDestroyView() {
    }

    @Override
    public float getCropWidth() {
        // Ray view width plus 10%: 800 pixels give 880.0.
        return 1.1F * this.scanRayView.getWidth();
    }
}
