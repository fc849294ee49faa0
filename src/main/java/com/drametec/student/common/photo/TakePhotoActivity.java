/*
 * Opens the system camera to write into a new file, then routes the file's absolute path by the
 * caller's flag. From the home screen it goes on to AddCoachContentActivity. For the React Native
 * module it answers the stored callback. Any other caller gets it as a result. The activity always
 * finishes after the camera returns.
 */
package com.drametec.student.common.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.drametec.student.R;
import com.drametec.student.activity.AddCoachContentActivity;
import com.drametec.student.activity.LandBaseActivity;
import com.drametec.student.constant.IntentCodeCons;
import com.drametec.student.constant.ParamCons;
import com.drametec.student.rn.OneToOneModule;
import com.drametec.student.utils.FileUtil;

import java.io.File;

/**
 * 拍题目照片：相机写入新文件，把绝对路径 picDirName 交给发起方
 */
public class TakePhotoActivity extends LandBaseActivity {

    private File photoFile;
    private String comefrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);
        comefrom = getIntent().getStringExtra(ParamCons.activity_come_flag);
        // The file is created before the camera starts so its URI can be passed as EXTRA_OUTPUT;
        // the camera writes the image there, not into the returned Intent.
        photoFile = FileUtil.createNewFile(this);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        startActivityForResult(cameraIntent, IntentCodeCons.TakePhoto_openFile_requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored, and this activity stays open.
        if (requestCode != IntentCodeCons.TakePhoto_openFile_requestCode) {
            return;
        }
        boolean taken = resultCode == Activity.RESULT_OK;
        // The path is computed even when nothing was taken; only the branches below decide whether
        // it is passed on.
        String path = photoFile.getAbsolutePath();
        if ("MainActivity".equals(comefrom)) {
            // 首页拍照后进入添加辅导内容
            if (taken) {
                startActivity(new Intent(this, AddCoachContentActivity.class).putExtra("picDirName", path));
            }
        } else if ("OneToOneModule".equals(comefrom)) {
            // 与 RNMainPageActivity 对 41/42 的处理相同：回调只能调用一次
            if (OneToOneModule.mCallback != null) {
                // Arguments are null, then 200 with the path on success, or 500 with an empty
                // string when the user cancelled.
                OneToOneModule.mCallback.invoke(null, taken ? 200 : 500, taken ? path : "");
                OneToOneModule.mCallback = null;
            }
        } else if (taken) {
            // When nothing was taken, no result is set, so the caller sees the activity's default
            // result.
            setResult(RESULT_OK, new Intent().putExtra("picDirName", path));
        }
        finish();
    }
}
