/*
 * Builds and sends a report about the host whose id arrives in the "host_id" extra. Choosing one
 * of reasons 1 to 4 fills the report content. Reason 5 instead takes its content from the
 * free-text box when the report is sent. An optional picture picked through the image selector is
 * kept as a local path. On submit it is decoded, scaled, PNG-encoded and uploaded first, and the
 * returned url is set on the report before it is sent. The progress dialog shown at submit stays
 * up until a callback dismisses it, and a successful send closes the screen.
 */
package com.ixdelin.mobile.module.live.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import io.reactivex.functions.Consumer;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.CommonApiManager;
import com.ixdelin.mobile.module.common.listener.SimpleTextWatcher;
import com.ixdelin.mobile.module.common.helper.BitmapUtils;
import com.ixdelin.mobile.module.common.helper.DensityUtils2;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.multi_image_selector.MultiImageSelector;
import com.ixdelin.mobile.module.live.R;
import com.ixdelin.mobile.module.live.api.LiveApiClient;
import com.ixdelin.mobile.module.live.models.Report;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class ReportActivity extends LiveBaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Same object as the activity; the anonymous listeners and callbacks use it for resources and
     * toasts.
     */
    private Context context;
    /**
     * Filled step by step: the host id at start, content from the radio choice or text box, the
     * screenshot url after upload, then sent whole.
     */
    private Report report;
    /**
     * Local file paths returned by the image selector; only the first entry is previewed and
     * uploaded.
     */
    private ArrayList<String> screenshotPaths;

    private ImageView screenshotView;
    private EditText problemEdit;

    private RadioGroup radioGroup;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;
    private RadioButton radioButton4;
    private RadioButton radioButton5;

    /**
     * Radio indicator images swapped in by onCheckedChanged; the selected one is tinted with the
     * highlight color below.
     */
    private Drawable normalDrawable;
    private Drawable selectedDrawable;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        initViews();
    }

    private void initViews() {
        context = this;
        report = new Report();
        // A missing extra gives host id 0.
        report.setSysUserId(getIntent().getIntExtra("host_id", 0));
        // Starts with an empty url list, so a report with no picture, or whose upload response
        // can't be read, is sent with no screenshot.
        report.setScreenshotUrl(new ArrayList<String>());

        initToolbar();

        radioButton1 = (RadioButton) findViewById(R.id.radio_1);
        radioButton2 = (RadioButton) findViewById(R.id.radio_2);
        radioButton3 = (RadioButton) findViewById(R.id.radio_3);
        radioButton4 = (RadioButton) findViewById(R.id.radio_4);
        radioButton5 = (RadioButton) findViewById(R.id.radio_5);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(this);

        normalDrawable = context.getResources().getDrawable(R.drawable.ic_pay_normal);
        selectedDrawable = context.getResources().getDrawable(R.drawable.ic_pay_selected);
        selectedDrawable.setColorFilter(context.getResources().getColor(R.color.text_color_high_light), PorterDuff.Mode.SRC_ATOP);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.mlive_report_uploading));
        progressDialog.setCanceledOnTouchOutside(false);

        problemEdit = (EditText) findViewById(R.id.edit_problem);
        // The cursor stays hidden until reason 5 is chosen; showKeyboard and hideKeyboard switch
        // it.
        problemEdit.setCursorVisible(false);
        final TextView editCount = (TextView) findViewById(R.id.edit_count);
        problemEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length against 140, e.g. 12 characters gives
                // "12/140".
                editCount.setText(s.length() + "/140");
            }
        });
        // Tapping the text box picks reason 5, which in turn focuses the box and opens the
        // keyboard through onCheckedChanged.
        problemEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButton5.setChecked(true);
            }
        });

        screenshotPaths = new ArrayList<>();
        screenshotView = (ImageView) findViewById(R.id.image);

        ((Button) findViewById(R.id.btn_submit)).setOnClickListener(this);

        screenshotView.setOnClickListener(this);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.mlive_report_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image) {
            choosePhoto();
        } else if (v.getId() == R.id.btn_submit) {
            // Rejects submit when no reason is checked (id -1) or when reason 5 is checked with an
            // empty text box.
            if (radioGroup.getCheckedRadioButtonId() == -1 || (radioButton5.isChecked() && TextUtils.isEmpty(problemEdit.getText().toString()))) {
                ToastUtils.show(context, R.string.mlive_report_submit_empty_content);
                return;
            }
            
            // The dialog is dismissed by the upload or send callbacks, or at once when the picture
            // yields no bytes.
            progressDialog.show();
            if (!screenshotPaths.isEmpty()) {
                // Decodes the first picked image sampled to screen size, then re-encodes it as PNG
                // before upload.
                uploadScreenshot(toThumbnailPng(BitmapUtils.decodeSampledBitmap(screenshotPaths.get(0), DensityUtils2.getScreenWidth(this), DensityUtils2.getScreenHeight(this))));
            } else {
                submitReport();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Resets all five indicators first so only the newly checked one shows the selected image.
        radioButton1.setButtonDrawable(normalDrawable);
        radioButton2.setButtonDrawable(normalDrawable);
        radioButton3.setButtonDrawable(normalDrawable);
        radioButton4.setButtonDrawable(normalDrawable);
        radioButton5.setButtonDrawable(normalDrawable);
        if (checkedId == R.id.radio_1) {
            radioButton1.setButtonDrawable(selectedDrawable);
            // Reasons 1 to 4 use their own button label as the report content.
            report.setContent(radioButton1.getText().toString());
        } else if (checkedId == R.id.radio_2) {
            radioButton2.setButtonDrawable(selectedDrawable);
            report.setContent(radioButton2.getText().toString());
        } else if (checkedId == R.id.radio_3) {
            radioButton3.setButtonDrawable(selectedDrawable);
            report.setContent(radioButton3.getText().toString());
        } else if (checkedId == R.id.radio_4) {
            radioButton4.setButtonDrawable(selectedDrawable);
            report.setContent(radioButton4.getText().toString());
        } else if (checkedId == R.id.radio_5) {
            radioButton5.setButtonDrawable(selectedDrawable);
            // No content is set here; submitReport copies the text box into the report for this
            // choice.
            problemEdit.requestFocus();
        }
        if (checkedId == R.id.radio_5) {
            showKeyboard();
        } else {
            hideKeyboard();
        }
    }

    @SuppressLint("CheckResult")
    public void choosePhoto() {
        // The RxPermissions request emits true only if all three permissions are granted.
        com.tbruyelle.rxpermissions2.RxPermissions rxPermissions = new com.tbruyelle.rxpermissions2.RxPermissions(this);
        rxPermissions
                .request(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // Opens the selector with the camera option and preselects earlier
                            // picks; request code 2 is matched in onActivityResult.
                            MultiImageSelector.create(ReportActivity.this)
                                    .showCamera(true)
                                    .build()
                                    .setSelected(screenshotPaths)//原始已经选择过的图片
                                    .start(ReportActivity.this, 2);
                        } else {
                            // On denial, sends the user to this app's system settings page to
                            // grant the permissions by hand.
                            Uri packageURI = Uri.fromParts("package", getPackageName(), null);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            ReportActivity.this.startActivity(intent);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 2, the image selector, is handled.
        if (resultCode == RESULT_OK && requestCode == 2) {
            ArrayList<String> imgList = data.getStringArrayListExtra("select_result");
            if (imgList == null || imgList.isEmpty()) {
                return;
            } else {
                // Replaces earlier picks rather than appending to them, then previews the first at
                // 60 dp square.
                screenshotPaths.clear();
                screenshotPaths.addAll(imgList);
                screenshotView.setImageBitmap(BitmapUtils.decodeSampledBitmap(screenshotPaths.get(0), DensityUtils2.dpToPx(context, 60), DensityUtils2.dpToPx(context, 60)));
            }
        }
    }
    
    /**
     * Crops and scales the bitmap to the screen size with extractThumbnail, then encodes it as
     * PNG. PNG is lossless, so quality 100 has no effect. Returns null when no thumbnail is
     * produced.
     */
    private byte[] toThumbnailPng(Bitmap bit) {
        int h = DensityUtils2.getScreenHeight(this);
        int w = DensityUtils2.getScreenWidth(this);

        Bitmap bitmap = ThumbnailUtils.extractThumbnail(bit, w, h);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return bos.toByteArray();
    }

    private void uploadScreenshot(byte[] bytes) {
        // With no bytes the dialog closes and no report is sent, so the form stays open for
        // another try.
        if (bytes == null || bytes.length == 0) {
            progressDialog.dismiss();
            return;
        }
        ToastUtils.log("start uploadFile");
        CommonApiManager.getInstance().uploadFile(bytes, new ApiCallbacks.ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                handleResponse((ResponseBody) object);
            }

            public void handleResponse(ResponseBody body) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(body.bytes()));

                    ToastUtils.log("uploadFile jsonObject : " + jsonObject);
                    // Expects a JSON body with a "url" field; the url is made absolute and becomes
                    // the report's only screenshot.
                    String url = jsonObject.getString("url");
                    String absoluteUrl = ImageUrls.toAbsoluteUrl(url);
                    ArrayList<String> screenshotUrls = new ArrayList<>();
                    screenshotUrls.add(absoluteUrl);
                    report.setScreenshotUrl(screenshotUrls);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                submitReport();
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.show(context, R.string.mlive_report_submit_fail);

                progressDialog.dismiss();
            }
        });
    }

    private void submitReport() {
        // Reason 5 takes its content from the text box at send time, so later edits are included.
        if (radioButton5.isChecked()) {
            report.setContent(problemEdit.getText().toString());
        }
        LiveApiClient.getInstance().sendReport(report, new ApiCallbacks.ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                handleResponse((ResponseBody) object);
            }

            public void handleResponse(ResponseBody body) {
                ToastUtils.show(context, R.string.mlive_report_submit_success);

                progressDialog.dismiss();
                // Closes the screen only after a successful send; on failure the form stays so the
                // user can submit again.
                finish();
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.show(context, R.string.mlive_report_submit_fail);

                progressDialog.dismiss();
            }
        });
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED toggles the soft keyboard open; the cursor is shown so typing is visible.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        problemEdit.setCursorVisible(true);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the text box's window and hides the cursor again.
        imm.hideSoftInputFromWindow(problemEdit.getWindowToken(), 0);
        problemEdit.setCursorVisible(false);
    }
}
