/*
 * Hosts the React Native component registered as "XueXi" and turns the starting Intent's extras
 * into its launch options. The custom delegate reads a string "flag" from the Intent and maps it
 * to a numeric case. It copies only the extras that case needs into the options Bundle, and stores
 * the flag in the activity's field along the way. The activity registers itself with AppManager
 * while alive. It relays camera and gallery results to OneToOneModule's static callback, which
 * must already be set when a successful result arrives.
 */
package com.drametec.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.drametec.student.app.AppManager;
import com.drametec.student.common.photo.utils.PhotoUtils;
import com.drametec.student.constant.IntentCodeCons;
import com.drametec.student.constant.ParamCons;
import com.drametec.student.rn.OneToOneModule;
import com.drametec.student.utils.FileUtil;

import javax.annotation.Nullable;

public class RNMainPageActivity extends ReactActivity {
    /**
     * Set from the Intent inside getLaunchOptions, so it stays null until the delegate has asked
     * for launch options.
     */
    String flag;

    @Override
    protected String getMainComponentName() {
        // Must match the component name registered on the JavaScript side, or the root view has
        // nothing to mount.
        return "XueXi";
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new MyReactDelegate(this, getMainComponentName());
    }

    /**
     * Inner, non-static class, so getLaunchOptions can read the activity's Intent and write its
     * flag field.
     */
    class MyReactDelegate extends ReactActivityDelegate {
        MyReactDelegate(Activity activity, @Nullable String mainComponentName) {
            super(activity, mainComponentName);
        }

        @Nullable
        @Override
        protected Bundle getLaunchOptions() {
            // Missing extras read as null for the strings, 0 for paramId, and -1 for chapterId,
            // subjectId and grade; those defaults are passed on unchanged.
            flag = getIntent().getStringExtra("flag");
            String amount = getIntent().getStringExtra("amount");
            String minutes = getIntent().getStringExtra("minutes");
            String coach_id = getIntent().getStringExtra("coach_id");
            String teacherId = getIntent().getStringExtra("teacherId");
            int id = getIntent().getIntExtra("paramId", 0);
            int chapterId = getIntent().getIntExtra("chapterId", -1);
            int subjectId = getIntent().getIntExtra("subjectId", -1);
            int grade = getIntent().getIntExtra(ParamCons.grade_id, -1);
            Bundle bundle = new Bundle();
            // The flag is put into the options even when it is null or unrecognised, so the
            // JavaScript side always receives the key.
            bundle.putString("flag", flag);
            if (flag != null) {
                int type;
                // Maps each known flag to a case number; an unknown flag gives -1, which adds
                // nothing beyond the flag itself.
                switch (flag) {
                    case "LearnDetail":
                        type = 1;
                        break;
                    case "OneOnOneEnd":
                        type = 0;
                        break;
                    case "tbpk":
                        type = 2;
                        break;
                    case "cglx":
                        type = 3;
                        break;
                    case "dycs":
                        type = 4;
                        break;
                    case "jzxt":
                        type = 5;
                        break;
                    case "PurchasedCourse":
                        type = 6;
                        break;
                    default:
                        type = -1;
                        break;
                }
                // For example, flag "tbpk" gives type 2, so the options carry the flag plus a
                // nested onlineData Bundle holding chapterId and subjectId, each -1 if the Intent
                // lacked it.
                switch (type) {
                    case 0:
                        bundle.putString("coach_time", minutes);
                        bundle.putString("coach_amount", amount);
                        bundle.putString("coach_id", coach_id);
                        bundle.putString("teacherId", teacherId);
                        break;
                    case 1:
                        bundle.putInt("id", id);
                        break;
                    case 2:
                        Bundle onlineData = new Bundle();
                        onlineData.putInt("chapterId", chapterId);
                        onlineData.putInt("subjectId", subjectId);
                        // Cases 2 to 5 build the same nested Bundle; putBundle and putParcelable
                        // both store it under "onlineData", because a Bundle is Parcelable.
                        bundle.putBundle("onlineData", onlineData);
                        break;
                    case 3:
                        onlineData = new Bundle();
                        onlineData.putInt("chapterId", chapterId);
                        onlineData.putInt("subjectId", subjectId);
                        bundle.putParcelable("onlineData", onlineData);
                        break;
                    case 4:
                        onlineData = new Bundle();
                        onlineData.putInt("chapterId", chapterId);
                        onlineData.putInt("subjectId", subjectId);
                        bundle.putParcelable("onlineData", onlineData);
                        break;
                    case 5:
                        onlineData = new Bundle();
                        onlineData.putInt("chapterId", chapterId);
                        onlineData.putInt("subjectId", subjectId);
                        bundle.putParcelable("onlineData", onlineData);
                        break;
                    case 6:
                        bundle.putInt("grade", grade);
                        break;
                    default:
                }
            }


            return bundle;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with finishActivity in onDestroy, so AppManager is handed this activity only for
        // its lifetime.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Uri mCameraCaptureURI;
        switch (requestCode) {
            // For a capture the photo URI is read from the static
            // OneToOneModule.mCameraCaptureURI, not from the result intent.
            case IntentCodeCons.REQUEST_IMAGE_CAPTURE:
                // A cancelled capture or pick falls through without touching the callback, so it
                // stays set and uninvoked.
                if (resultCode == Activity.RESULT_OK) {
                    // OneToOneModule must have set this URI before launching the camera.
                    mCameraCaptureURI = OneToOneModule.mCameraCaptureURI;
                    // Scan the captured photo into the media library
                    FileUtil.fileScan(this, mCameraCaptureURI.getPath());
                    String realPathFromURI = PhotoUtils.getRealPathFromURI(this, mCameraCaptureURI);
                    // The callback gets null, status 200 and the resolved file path, and is then
                    // cleared, so the module has to set a new one before the next capture or pick.
                    OneToOneModule.mCallback.invoke(null, 200, realPathFromURI);
                    OneToOneModule.mCallback = null;
                }
                break;
            case IntentCodeCons.REQUEST_IMAGE_LIBRARY:
                if (resultCode == Activity.RESULT_OK) {
                    // For a library pick the URI comes from the result intent.
                    mCameraCaptureURI = data.getData();
                    String realPathFromURI = PhotoUtils.getRealPathFromURI(this, mCameraCaptureURI);
                    OneToOneModule.mCallback.invoke(null, 200, realPathFromURI);
                    OneToOneModule.mCallback = null;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
