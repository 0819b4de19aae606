/*
 * Shows the user's profile in a list under an avatar header and lets each field and the avatar be
 * changed. onCreateView starts one asynchronous profile load into myInfo, and tapping a row opens
 * PersonalInfoEdit with that row's index and text. Edited values come back through
 * onActivityResult, where setValue changes myInfo in place. A new avatar is taken by camera or
 * picked from the gallery, previewed locally and uploaded, and its URL is stored in myInfo.
 * Nothing reaches the server until the menu's edit action runs updatePersonalInfo; avatarPath and
 * avatarUrl keep the preview and the new URL whichever of the load and the upload finishes first.
 */
package cn.nordenex.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.nordenex.adapter.PersonalInfoAdapter;
import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.art1688.activity.PersonalInfoEdit;
import cn.nordenex.entity.MyInfo;
import cn.nordenex.entity.OneBooleanResult;
import cn.nordenex.item.mine.EditInfoRequest;
import cn.nordenex.net.HttpEngine;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.net.UploadFilesCallback;
import cn.nordenex.request.OnPersonalInfoGetListener;
import cn.nordenex.request.PersonalInfoRequest;
import cn.nordenex.utils.BitmapUtils;
import cn.nordenex.utils.DensityUtils;
import cn.nordenex.utils.DialogListAdapter;
import cn.nordenex.utils.DialogUtils;
import cn.nordenex.utils.PickPhotoUtils;
import cn.nordenex.view.NavigationBar;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class PersonalInfoFragment extends Fragment implements View.OnClickListener {
    private ListView personalInfo;
    private PersonalInfoAdapter adapter;
    private ImageView avatar;
    /**
     * Path of the photo last chosen for the avatar; once it is non-empty, the header shows that
     * local preview and a later profile load does not replace it with the server image.
     */
    private String avatarPath;
    /**
     * URL the upload returned for the new avatar; it is kept here so a profile that arrives after
     * the upload still gets it.
     */
    private String avatarUrl;
    /**
     * Camera output location from PickPhotoUtils.takePhoto, which onPhotoTaken needs to find the
     * picture; it is saved in the instance state for that reason.
     */
    private Uri imageUri;
    private final int EDIT_REQUEST_RESULT = 100;
    private Dialog chooseImageDialog;
    /**
     * Stays null until the profile load succeeds, and every edit path checks for that before
     * writing to it.
     */
    private MyInfo myInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is never called and the edit action
        // does not appear.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restore value of members from saved state
            if (savedInstanceState.containsKey("imageUri"))
                imageUri = savedInstanceState.getParcelable("imageUri");
        }
        View view = inflater.inflate(R.layout.fragment_personal_info, null);
        personalInfo = (ListView) view.findViewById(R.id.personal_info_list);
        View headerView = inflater.inflate(R.layout.list_header_personal_info, null);
        // The header takes list position 0, so data rows start at position 1, which is why the
        // click handler subtracts one.
        personalInfo.addHeaderView(headerView);

        adapter = new PersonalInfoAdapter(inflater.getContext());
        personalInfo.setAdapter(adapter);
        personalInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PersonalInfoEdit.class);
                // For example, the first row under the header is position 1 and is sent as
                // keyIndex 0, which setValue maps to ym.
                intent.putExtra("keyIndex", position - 1);
                intent.putExtra("value", (String) parent.getItemAtPosition(position));
                startActivityForResult(intent, EDIT_REQUEST_RESULT);
            }
        });

        avatar = (ImageView) headerView.findViewById(R.id.avatar_image);
        avatar.setOnClickListener(this);

        chooseImageDialog = initChooseImageDialog();

        initNavigationBar(view);

        // The result arrives asynchronously, so the avatar upload may already have finished and
        // set avatarUrl or avatarPath.
        PersonalInfoRequest.getPersonalInfo(getActivity(), new OnPersonalInfoGetListener() {
            @Override
            public void getPersonalInfoSuccess(MyInfo myInfo) {
                PersonalInfoFragment.this.myInfo = myInfo;
                // An upload that finished before the profile arrived could not write into myInfo,
                // so its URL is applied here instead.
                if (avatarUrl != null)
                    myInfo.user.avatar = avatarUrl;
                adapter.setData(PersonalInfoFragment.this.myInfo);
                // The server avatar is shown only when no local photo has been chosen, so a newer
                // preview is not overwritten.
                if (TextUtils.isEmpty(avatarPath)) {
                    ImageLoader.getInstance().displayImage(PersonalInfoFragment.this.myInfo.user.avatar, avatar, ArtCircleApp.options);
                }
            }

            @Override
            public void getPersonalInfoFailed(String failedMsg) {
                Toast.makeText(getActivity(), failedMsg, Toast.LENGTH_SHORT).show();
            }
        });

        NavigationBar navigationBar = new NavigationBar();
        navigationBar.setParentView(view);
        navigationBar.setTitle(R.string.personal_info);
        navigationBar.setLeftImage(R.drawable.ic_navigation_bar_light_menu);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // If the fragment is recreated while the camera is open, onCreateView restores this Uri so
        // onPhotoTaken can still locate the photo.
        outState.putParcelable("imageUri", imageUri);
        super.onSaveInstanceState(outState);
    }

    private void initNavigationBar(View view) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_person_info, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // This action is the only path that sends the edited profile to the server.
        if (item.getItemId() == R.id.action_edit_user_info) {
            updatePersonalInfo();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onClick(View v) {

        // The avatar header image is the only view that registers this listener.
        switch (v.getId()) {
            case R.id.avatar_image:
                chooseImageDialog.show();
                break;
        }
    }

    /**
     * The whole myInfo object is sent. Field edits from setValue and a new avatar URL reach the
     * server only when this runs, and only once the profile has loaded.
     */
    private void updatePersonalInfo() {
        if (myInfo == null) {
            ArtCircleApp.showToast(R.string.failed_to_update_personal_info);
            return;
        }
        EditInfoRequest request = new EditInfoRequest(myInfo);
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(request, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpEngineResponse response) {
                // Success needs both a successful response and a true result: a false result shows
                // the server's message, and any other outcome shows the generic failure text.
                if (response.success()) {
                    OneBooleanResult updateResult = (OneBooleanResult) response.entity;
                    if (updateResult.result) {
                        ArtCircleApp.showToast(R.string.update_personalinfo_success);
                    } else {
                        ArtCircleApp.showToast(response.message);
                    }
                } else {
                    ArtCircleApp.showToast(R.string.failed_to_update_personal_info);
                }
            }

            @Override
            public void handleFailure(HttpEngineResponse response) {
                ArtCircleApp.showToast(R.string.failed_to_update_personal_info);
            }
        },true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return here without reaching the photo or edit handling.
        if (resultCode != Activity.RESULT_OK)
            return;

        // Only the two photo cases set a path, so an edit result leaves it empty and ends at the
        // check below.
        String photoPath = "";

        switch (requestCode) {
            case PickPhotoUtils.CHOOSE_TAKE_PHOTO_REQUEST_CODE:
                photoPath = PickPhotoUtils.onPhotoTaken(getActivity(), imageUri);
                break;
            case PickPhotoUtils.CHOOSE_IMAGE_REQUEST_CODE:
                photoPath = PickPhotoUtils.onImagePicked(data, getActivity());
                break;
            case EDIT_REQUEST_RESULT:
                // An edit made before the profile has loaded has no profile to change.
                if (myInfo == null)
                    break;
                // A missing keyIndex becomes -1, which setValue treats as no field and only
                // refreshes the list.
                int key = data.getIntExtra("keyIndex", -1);
                String value = data.getStringExtra("value");
                String value2 = data.getStringExtra("value2");
                setValue(key, value, value2);
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

        // Results that produced no photo path, including all edit results, stop here with no
        // upload.
        if (TextUtils.isEmpty(photoPath)) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        File file = new File(photoPath);
        if (!file.exists()) {
            ArtCircleApp.showToast(R.string.failed_pick_image);
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // The preview is decoded at 30 dp converted to pixels for both width and height, which
        // keeps the bitmap small for the header image.
        int imageWidth = DensityUtils.dp2px(getActivity(), 30);
        // This is set before the upload starts, so a profile load that finishes during the upload
        // keeps the local preview.
        avatarPath = photoPath;
        avatar.setImageBitmap(BitmapUtils.getWithFilePathAndSize(photoPath, imageWidth, imageWidth));

        ArrayList<HttpEngine.UploadParam> uploadParams = new ArrayList<>();
        // One file is sent to the server's upload path as a JPEG, using the file's own name.
        HttpEngine.UploadParam uploadParam = new HttpEngine.UploadParam(getString(R.string.server_url) + "upload",
                file.getName(), file, "image/jpeg");

        uploadParams.add(uploadParam);
        ArtCircleApp.getInstance().HttpEngine.uploadFilesAsync(uploadParams, new UploadFilesCallback() {
            @Override
            public void completed(boolean success, int progress, ArrayList<String> resultUrls) {
                if (success) {
                    // Only one file was uploaded, so the first returned URL is the avatar's.
                    avatarUrl = resultUrls.get(0);
                    // The new URL only changes myInfo here (or when the profile arrives, if it is
                    // still on its way). The server receives it with the other fields when the
                    // edit menu action runs updatePersonalInfo.
                    if (myInfo != null)
                        myInfo.user.avatar = avatarUrl;
                    ArtCircleApp.showToast(R.string.avatar_upload_succeeded);
                } else {
                    ArtCircleApp.showToast(R.string.uplaod_images_failed);
                }
            }

            @Override
            public void progress(int progressPercentage) {
            }
        },true);

        super.onActivityResult(requestCode, resultCode, data);
    }

    private Dialog initChooseImageDialog() {
        ArrayList<DialogListAdapter.ListDialogData> dataList = new ArrayList<>();
        dataList.add(new DialogListAdapter.ListDialogData(R.drawable.ic_take_photo, getString(R.string.take_photo)));
        dataList.add(new DialogListAdapter.ListDialogData(R.drawable.ic_pick_image, getString(R.string.pick_image)));
        DialogListAdapter adapter = new DialogListAdapter(getActivity(), dataList);

        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of dataList: 0 opens the camera and 1 opens the
                // gallery, and both results return through onActivityResult.
                switch (position) {
                    case 0:
                        // The Uri has to be kept, because the camera result itself is read through
                        // it in onPhotoTaken.
                        imageUri = PickPhotoUtils.takePhoto(getActivity());
                        break;
                    case 1:
                        PickPhotoUtils.pickImage(getActivity(), getString(R.string.pick_image_title));
                        break;
                }
                chooseImageDialog.dismiss();
            }
        };
        return DialogUtils.createListDialog(getActivity(), getString(R.string.update_avatar), adapter, itemClickListener);
    }

    /**
     * Keys match the list rows below the header, from 0 to 15. Keys 6 and 7 take two values,
     * province from value and city from value2, and every other key uses value alone. Any other
     * key changes nothing. The change stays local to myInfo until updatePersonalInfo sends it.
     */
    private void setValue(int key, String value, String value2) {
        switch (key) {
            case 0:
                myInfo.ym = value;
                break;
            case 1:
                myInfo.xm = value;
                break;
            case 2:
                myInfo.sex = value;
                break;
            case 3:
                myInfo.identity = value;
                break;
            case 4:
                myInfo.tag = value;
                break;
            case 5:
                myInfo.birth = value;
                break;
            case 6:
                myInfo.jg.province = value;
                myInfo.jg.city = value2;
                break;
            case 7:
                myInfo.xjd.province = value;
                myInfo.xjd.city = value2;
                break;
            case 8:
                myInfo.address = value;
                break;
            case 9:
                myInfo.school = value;
                break;
            case 10:
                myInfo.xl = value;
                break;
            case 11:
                myInfo.sc = value;
                break;
            case 12:
                myInfo.jgzw = value;
                break;
            case 13:
                myInfo.teacher = value;
                break;
            case 14:
                myInfo.circle = value;
                break;
            case 15:
                myInfo.intro = value;
                break;
            default:
                break;
        }
        // The list is refreshed even for an unknown key, so it always shows the current myInfo.
        adapter.setData(myInfo);
    }
}
