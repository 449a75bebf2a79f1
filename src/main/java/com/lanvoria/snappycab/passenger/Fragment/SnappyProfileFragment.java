/*
 * Shows the signed-in rider's profile from the session map and lets the rider replace the profile
 * picture, open the change-password screen or log out. Tapping the picture checks camera and
 * storage permissions, asking for them if needed, and then opens a bottom dialog that starts
 * either the camera or an image picker. onActivityResult turns the returned image into a JPEG in a
 * temp folder, shows a preview, puts its Base64 text into pojoRiderModel and raises imageCreated.
 * onResume sends that model through the passenger presenter. The presenter callbacks then resend
 * the upload or fetch rider details again until a "success" result reloads the screen and clears
 * imageCreated.
 */
package com.lanvoria.snappycab.passenger.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvoria.snappycab.passenger.Activity.SnappyChangePasswordActivity;
import com.lanvoria.snappycab.passenger.Activity.SnappyHomeActivity;
import com.lanvoria.snappycab.passenger.Activity.SnappyLoginActivity;
import com.lanvoria.snappycab.passenger.ConfigAPI;
import com.lanvoria.snappycab.passenger.Implementation.LoginImplementation;
import com.lanvoria.snappycab.passenger.Implementation.PassengerImplementation;
import com.lanvoria.snappycab.passenger.Model.Error.POJOErrorModel;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.POJOTokenModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOChangeImageModel;
import com.lanvoria.snappycab.passenger.Presenter.LoginPresenter;
import com.lanvoria.snappycab.passenger.Presenter.PassengerPresenter;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.AESUtility;
import com.lanvoria.snappycab.passenger.Utility.CustomToast;
import com.lanvoria.snappycab.passenger.Utility.DialogGenericUtility;
import com.lanvoria.snappycab.passenger.Utility.MediaUtil;
import com.lanvoria.snappycab.passenger.Utility.UtilityFunction;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;

/**
 * Implements both LoginView and PassengerView, and init passes this fragment twice to each
 * presenter's constructor; most callbacks of the two interfaces are left empty.
 */
@SuppressLint("ValidFragment")
public class SnappyProfileFragment extends Fragment implements View.OnClickListener, LoginView, PassengerView{

    public TextView textChangePassword;

    public View view;

    /**
     * Created in init and replaced each time callPopUp runs, so close_dialog in the dialog buttons
     * and in openCamera acts on the dialog most recently shown.
     */
    public DialogGenericUtility generic_dialog;
    public ImageView profilePic;

    /**
     * Request code for the image picker; onActivityResult treats any code other than
     * CAMERA_PIC_REQUEST as a picker result, so this value is never compared directly.
     */
    public static int REQUEST_PICTURE = 1;

    public TextView textViewProfileName;
    public TextView textViewProfileEmail;
    public TextView textViewProfileMobile;
    public TextView textViewProfileBday;

    public Button btnLogout;

    public Intent intent;

    public String action;

    public UtilityFunction utilityFunction;

    /**
     * Carries the encoded image to changeAvatar in onResume; onActivityResult attaches
     * changeImageModel to it after each successful encode.
     */
    public POJORiderModel pojoRiderModel;
    public POJOChangeImageModel changeImageModel;

    /**
     * Hold the streams opened by the latest convertImageToBase64 call; each call replaces them.
     */
    public FileInputStream inputStream;
    public BufferedInputStream bufferStream;

    /**
     * Points at the latest image: the gallery item's resolved path at first, then the temp JPEG
     * written for upload.
     */
    public File file;
    public String fileNameURI;

    public PassengerPresenter passengerPresenter;
    public LoginPresenter loginPresenter;

    public CustomToast toast;

    public static final int PERMISSION_REQUEST_CODE = 0;
    /**
     * Request code for the camera intent; onActivityResult uses it to tell a camera result from a
     * picker result.
     */
    public static final int CAMERA_PIC_REQUEST = 1313;

    public Typeface typeface;

    public AESUtility utility;

    /**
     * Session map read in init; its keys are used as they stand to fill the name, email, mobile,
     * birthday and picture address.
     */
    public HashMap<String, Object> riderInfo;

    /**
     * Set once an image has been written and encoded; it stays true until a "success" details
     * result, so every onResume until then calls changeAvatar again.
     */
    public boolean imageCreated = false;

    private boolean checkPermission() {
        // Both permissions must be granted; if either is denied the caller asks for the pair
        // again.
        int cameraResult = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
        int storageResult = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if(cameraResult == PackageManager.PERMISSION_GRANTED && storageResult == PackageManager.PERMISSION_GRANTED){
            return true;
        }else{
            return false;
        }
    }

    private String getRealPathFromURI(Uri contentUri) {
        String path = null;
        Cursor cursor = getActivity().getContentResolver().query(contentUri, null, null, null, null);
        // A null cursor means the resolver could not query the URI, and its raw path is used
        // instead. Otherwise the DATA column of the first row gives the path, and the raw path
        // stands in when that column is missing or empty.
        if (cursor == null) {
            path = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            path = column_index < 0 ? null : cursor.getString(column_index);
            cursor.close();
        }
        return path == null ? contentUri.getPath() : path;
    }

    /**
     * No-argument constructor, which the platform needs to re-create the fragment.
     */
    public SnappyProfileFragment(){


    }

    /**
     * Builds a bottom sheet style dialog a third of the screen high and full width, for example
     * 640 by 1080 pixels on a 1920 by 1080 display.
     */
    public void callPopUp(){
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightPX = metrics.heightPixels;
        int widthPX = metrics.widthPixels;

        generic_dialog = new DialogGenericUtility(getContext(), getActivity());
        generic_dialog.set_height(heightPX / 3);
        generic_dialog.set_width(widthPX);

        generic_dialog.set_title("");
        generic_dialog.set_content(R.layout.generic_dialog);
        generic_dialog.set_dialog_content(R.layout.dialog_content_images);
        // The window exists only after showDialog, so the gravity change has to follow it.
        generic_dialog.showDialog(1);
        Window window = generic_dialog.dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        View myLayout = generic_dialog.getDialogView();

        Button btnOpenCameraRoll = (Button)myLayout.findViewById(R.id.btnOpenCameraRoll);
        Button btnOpenCamera = (Button) myLayout.findViewById(R.id.btnOpenCamera);
        Button btnCancel = (Button) myLayout.findViewById(R.id.btnCancel);


        btnOpenCameraRoll.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // The dialog closes before the picker starts so it is not still showing when the
                // fragment resumes.
                generic_dialog.close_dialog();
                Intent pickIntent = MediaUtil.getPickImageIntent(getActivity());
                startActivityForResult(pickIntent, REQUEST_PICTURE);
            }
        });

        btnOpenCamera.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // openCamera sets action to "CAMERA" itself on every version, so this assignment
                // changes nothing on its own.
                if(Build.VERSION.SDK_INT >= 23)
                {
                    action = "CAMERA";
                }

                openCamera();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generic_dialog.close_dialog();
            }
        });

    }

    private void requestPermission() {
        // The array order fixes the result order: camera at index 0, storage at index 1 of
        // grantResults.
        requestPermissions(new String[]{Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == PERMISSION_REQUEST_CODE){
            boolean boolCamera = false, boolStorage = false;
            // An empty result array means the request was cancelled, and then neither the dialog
            // nor the alert appears.
            if(grantResults.length > 0){
                boolCamera = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolStorage = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                // Only when both are granted does the picture dialog open; otherwise an alert
                // explains why the camera and storage are needed, and its OK button just closes
                // it.
                if(boolCamera && boolStorage){
                    callPopUp();
                }else{
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

                    alert.setMessage(getString(R.string.storage_camera_permission));

                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    });


                    alert.show();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent; init reads every child view from this field, so it must be
        // set before init runs.
        view = inflater.inflate(R.layout.fragment_profile, null, false);

        try {
            // A ParseException from init is only logged, so the view is still returned with
            // whatever init filled in before the exception.
            init();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Also run again from errorMessage and riderDetailsResult, so it rebuilds the helpers and
     * presenters, rereads the session map and reloads the picture each time.
     */
    private void init() throws ParseException {
        utilityFunction = new UtilityFunction(getActivity());
        pojoRiderModel = new POJORiderModel();
        changeImageModel = new POJOChangeImageModel();

        toast = new CustomToast(getActivity());
        utility = new AESUtility();
        generic_dialog = new DialogGenericUtility(getActivity(), getActivity());

        typeface = Typeface.createFromAsset(getActivity().getAssets(), "helvetica.ttf");

        // The session map is read anew here, so a re-run shows any values updated since the last
        // one.
        riderInfo = SnappyCabApplication.snappySessionManager.getNativeInformation();

        textChangePassword = (TextView) view.findViewById(R.id.textChangePassword);
        textChangePassword.setOnClickListener(this);

        btnLogout = (Button) view.findViewById(R.id.btnLogout);
        btnLogout.setOnClickListener(this);
        btnLogout.setTypeface(typeface);

        passengerPresenter = new PassengerImplementation(getContext(), getActivity(), this, this);
        loginPresenter = new LoginImplementation(getContext(), getActivity(), this, this);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int widthPX = displaymetrics.widthPixels;

        // Thumbnail side is a third of the screen width, for example 1080 / 3 = 360 pixels.
        int ThumbnailSize = widthPX/3;

        profilePic = (ImageView) view.findViewById(R.id.profilePic);
        profilePic.setOnClickListener(this);

        textViewProfileName = (TextView) view.findViewById(R.id.textViewProfileName);
        textViewProfileEmail = (TextView) view.findViewById(R.id.textViewProfileEmail);
        textViewProfileMobile = (TextView) view.findViewById(R.id.textViewProfileMobile);
        textViewProfileBday = (TextView) view.findViewById(R.id.textViewProfileBday);

        // The two values are joined by a space; a missing value shows as the text "null".
        textViewProfileName.setText(riderInfo.get("5801788679D9E1590D2619FB4FB92FA6") + " " + riderInfo.get("418EB071A177954634ED97D5FB8D7D30"));
        textViewProfileEmail.setText((String) riderInfo.get("C9015C111899169A14E38E8392ECF3D0"));
        // Appending "" turns whatever object is stored into text, so a number works here too.
        textViewProfileMobile.setText(riderInfo.get("741A30476A63C7E6DBF540848285D2AD") + "");

        String date = (String) riderInfo.get("5ADB31B25303122DB4334ECF5C8EDF8C");
        textViewProfileBday.setText(changeDateFormat(date));

        try {
            RequestCreator requestBuilder = null;
            // The picture address is the decrypted base text followed by a value from riderInfo.
            requestBuilder = Picasso.get()
                .load(AESUtility.decrypt("52EC69880099C8E19847BE49BDBBEEC1182B17AC22C67DBF4D6D6DAC26E4E60A") + riderInfo.get("18350AD9A8C83F76C11C56D474B9CBB7"));


            requestBuilder.placeholder(R.drawable.user);
            requestBuilder.resize(ThumbnailSize, ThumbnailSize);
            requestBuilder.centerCrop();
            // Skipping both caches makes Picasso fetch the picture again on each init rather than
            // reuse the copy it loaded before.
            requestBuilder.memoryPolicy(MemoryPolicy.NO_CACHE);
            requestBuilder.networkPolicy(NetworkPolicy.NO_CACHE);
            requestBuilder.transform(utilityFunction.new CropSquareTransformation());
            requestBuilder.into(profilePic);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Converts "yyyy-MM-dd" into "MMMM dd, yyyy" in the default locale. For example, "1990-03-07"
     * becomes "March 07, 1990" in English. Text in any other form is returned as it is.
     */
    public String changeDateFormat(String dStart){

        SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdfSource.parse(dStart);
        } catch (ParseException e) {
            e.printStackTrace();
            return dStart;
        }

        SimpleDateFormat sdfDestination = new SimpleDateFormat("MMMM dd, yyyy");
        return sdfDestination.format(date);
    }

    @Override
    public void onClick(View v) {

        // Each id here belongs to a view that init registered with this listener.
        switch(v.getId()){
            case R.id.textChangePassword:
                intent = new Intent(getActivity(), SnappyChangePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.profilePic:

                // With permissions missing, the dialog opens later from onRequestPermissionsResult
                // instead of here.
                if(!checkPermission()){
                    requestPermission();
                }else{
                    callPopUp();
                }

                break;
            case R.id.btnLogout:
                // The cast requires the host activity to be SnappyHomeActivity and throws
                // otherwise.
                SnappyHomeActivity activity = (SnappyHomeActivity) getActivity();
                // The session is cleared before the login screen starts; this fragment's host
                // stays on the back stack.
                SnappyHomeActivity.clear_session();
                intent = new Intent(getActivity(), SnappyLoginActivity.class);
                startActivity(intent);
                break;
        }


    }

    /**
     * Reads the image file back, recompresses it as JPEG at quality 50 and returns Base64 text
     * with the line breaks that Base64.DEFAULT adds. The file must hold a decodable image, because
     * compress is called on the decoded bitmap without a check.
     */
    public String convertImageToBase64(String fileName) throws FileNotFoundException {

        inputStream = new FileInputStream(fileName);
        bufferStream = new BufferedInputStream(inputStream);
        Bitmap bitmap = BitmapFactory.decodeStream(bufferStream);


        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
        byte[] imageBytes = byteArrayOutputStream.toByteArray();

        return Base64.encodeToString(imageBytes, Base64.DEFAULT);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A cancelled camera or picker returns early, so imageCreated and the preview stay as they
        // were.
        if (resultCode != Activity.RESULT_OK) return;


        ByteArrayOutputStream byteArrayOutputStream = null;
        Bitmap bitmap = null;
        Bitmap scaledBitmap = null;
        double ratio = 0, width = 0, height = 0;
        byte[] dataImage = null;
        String fileName, folderPath;
        int sdk = Build.VERSION.SDK_INT;
        FileOutputStream outStream;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int widthPX = displaymetrics.widthPixels;

        // Same thumbnail side as in init, a third of the screen width.
        int ThumbnailSize = widthPX/3;

        // Camera results carry only the thumbnail bitmap in the "data" extra, because openCamera
        // sets no output file. Both branches below run the same steps.
        if(requestCode == CAMERA_PIC_REQUEST)
        {

            if(sdk == 23 || sdk == 24) {
                Bitmap photo = (Bitmap) result.getExtras().get("data");

                // The preview is set straight from the thumbnail, clipped to a circle, before
                // anything is written.
                profilePic.setImageBitmap(UtilityFunction.GetBitmapClippedCircle(photo, getActivity()));
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // The thumbnail is written at quality 100 and then re-encoded at 50 by
                // convertImageToBase64, so the upload text comes from the second, smaller JPEG.
                photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                byte[] byteArray = bytes.toByteArray();

                //SAVE IN STORAGE
                folderPath = ConfigAPI.ROOT_APPLICATION_FOLDER + "/Android/data/com.lanvoria.snappycab.passenger/phone/temp/";
                // The millisecond timestamp makes each name new, so the delete below only matters
                // if two saves fall in the same millisecond.
                fileName = "Snappy-" + System.currentTimeMillis() + ".jpg";

                File imagesFolder = new File(folderPath);

                // mkdirs creates any missing folders and does nothing when they already exist.
                imagesFolder.mkdirs();
                file = new File(imagesFolder, fileName);

                if(file.exists ()){
                    file.delete ();
                }

                try {
                    outStream = new FileOutputStream(file);
                    outStream.write(byteArray);
                    outStream.flush();
                    outStream.close();
                    // The path is built from the folder and name again rather than taken from
                    // file, and the two are the same file.
                    fileNameURI = folderPath + fileName;
                    changeImageModel.Image = convertImageToBase64(fileNameURI);
                    pojoRiderModel.changeImageModel = changeImageModel;

                    // Raised only after the file is written and encoded; an IOException skips it,
                    // so onResume sends nothing.
                    imageCreated = true;

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else{
                Bitmap photo = (Bitmap) result.getExtras().get("data");
                profilePic.setImageBitmap(UtilityFunction.GetBitmapClippedCircle(photo, getActivity()));
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                byte[] byteArray = bytes.toByteArray();

                //SAVE IN STORAGE
                folderPath = ConfigAPI.ROOT_APPLICATION_FOLDER + "/Android/data/com.lanvoria.snappycab.passenger/phone/temp/";
                fileName = "Snappy-" + System.currentTimeMillis() + ".jpg";

                File imagesFolder = new File(folderPath);

                imagesFolder.mkdirs();
                file = new File(imagesFolder, fileName);

                if (file.exists()) {
                    file.delete();
                }

                try {
                    outStream = new FileOutputStream(file);
                    outStream.write(byteArray);
                    outStream.flush();
                    outStream.close();
                    fileNameURI = folderPath + fileName;
                    changeImageModel.Image = convertImageToBase64(fileNameURI);
                    pojoRiderModel.changeImageModel = changeImageModel;

                    imageCreated = true;

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        else{

            String manufacturer = Build.MANUFACTURER;
            System.out.println("Gallery 101 "+ Build.VERSION.SDK_INT);
            System.out.println("Gallery 101 "+ manufacturer);

            // Below API 23 the item is first decoded from its resolved path, and then from the
            // content stream when that opens.
            if(sdk < 23 && sdk < 26) {
                Uri photoUri = result.getData();

                file = new File(getRealPathFromURI(photoUri));

                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

                try {
                    InputStream in = getActivity().getContentResolver().openInputStream(photoUri);
                    // This decode replaces the path result whenever the stream opens, even when it
                    // yields null; if the stream cannot be opened the path result stays.
                    bitmap=BitmapFactory.decodeStream(in);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                if (bitmap == null) return; // an item that cannot be opened or decoded changes nothing
                byteArrayOutputStream = new ByteArrayOutputStream();
                // Scales to 512 pixels wide and keeps the aspect ratio, for example 2000 by 1500
                // gives ratio 0.256 and height 384.
                ratio = 512f / (double) bitmap.getWidth();
                width = 512;
                height = ratio * bitmap.getHeight();

                // Casting to int drops the fraction, so a height of 383.9 becomes 383.
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int)width, (int)height, true);
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                dataImage = byteArrayOutputStream.toByteArray();

                folderPath = ConfigAPI.ROOT_APPLICATION_FOLDER + "/Android/data/com.lanvoria.snappycab.passenger/phone/temp/";
                // Gallery images use a different file name prefix from camera images, in the same
                // temp folder.
                fileName = "Snappy_ProfileImg-" + System.currentTimeMillis() + ".jpg";

                File imagesFolder = new File(folderPath);

                imagesFolder.mkdirs();

                file = new File(imagesFolder, fileName);
                RequestCreator requestBuilder = null;

                if(file.exists ()){
                    file.delete ();
                }

                try {
                    outStream = new FileOutputStream(file);
                    outStream.write(dataImage);
                    outStream.flush();
                    outStream.close();

                    fileNameURI = folderPath + fileName;

                    changeImageModel.Image = convertImageToBase64(fileNameURI);
                    pojoRiderModel.changeImageModel = changeImageModel;

                    // Set only when the write and the encode both succeed, as in the camera
                    // branch.
                    imageCreated = true;

                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The preview loads from the path where the scaled image has just been written.
                // The upload data comes from dataImage, not from this request.
                requestBuilder = Picasso.get().load(file);
                requestBuilder.resize(ThumbnailSize, ThumbnailSize);
                requestBuilder.centerCrop();
                requestBuilder.transform(utilityFunction.new CropSquareTransformation());
                requestBuilder.into(profilePic);
            }else{
                // From API 23 up, one manufacturer string decodes from the resolved file path and
                // every other device from the content stream.
                Uri photoUri = result.getData();

                if(manufacturer.equals("Cherry_Mobile")){
                    file = new File(getRealPathFromURI(photoUri));
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                }else{
                    try {
                        InputStream in = getActivity().getContentResolver().openInputStream(photoUri);
                        bitmap=BitmapFactory.decodeStream(in);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                if (bitmap == null) return; // an item that cannot be opened or decoded changes nothing
                byteArrayOutputStream = new ByteArrayOutputStream();
                // Same 512 pixel wide scaling as the branch above.
                ratio = 512f / (double) bitmap.getWidth();
                width = 512;
                height = ratio * bitmap.getHeight();

                scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int)width, (int)height, true);
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                dataImage = byteArrayOutputStream.toByteArray();

                folderPath = ConfigAPI.ROOT_APPLICATION_FOLDER + "/Android/data/com.lanvoria.snappycab.passenger/phone/temp/";
                fileName = "Snappy_ProfileImg-" + System.currentTimeMillis() + ".jpg";

                File imagesFolder = new File(folderPath);

                imagesFolder.mkdirs();

                file = new File(imagesFolder, fileName);
                RequestCreator requestBuilder = null;

                if(file.exists ()){
                    file.delete ();
                }

                try {
                    outStream = new FileOutputStream(file);
                    outStream.write(dataImage);
                    outStream.flush();
                    outStream.close();

                    fileNameURI = folderPath + fileName;

                    changeImageModel.Image = convertImageToBase64(fileNameURI);
                    pojoRiderModel.changeImageModel = changeImageModel;

                    imageCreated = true;

                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Loads the preview from the temp file just written, with the default user picture
                // as placeholder until it loads.
                requestBuilder = Picasso.get().load(file);
                requestBuilder.placeholder(R.drawable.user);
                requestBuilder.resize(ThumbnailSize, ThumbnailSize);
                requestBuilder.centerCrop();
                requestBuilder.transform(utilityFunction.new CropSquareTransformation());
                requestBuilder.into(profilePic);
            }
        }
    }

    /**
     * Starts the camera app for a thumbnail result; onActivityResult receives it under
     * CAMERA_PIC_REQUEST.
     */
    public void openCamera(){

        generic_dialog.close_dialog();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        action = "CAMERA";
        // From API 23 up the front camera is hinted only when present; without one no facing extra
        // is added and the camera app picks its own.
        if(Build.VERSION.SDK_INT >= 23){
            boolean frontCam = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);

            if(frontCam)
            {
                //it has front facing camera
                intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT); //1
            }
        }else{
            // Below 23, the front camera is hinted when present, and the back camera otherwise.
            boolean frontCam = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);

            if(!frontCam)
            {
                //it has no front facing camera
                intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_BACK); //0
            }else{
                //it has front facing camera
                intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT); //1
            }
        }

        startActivityForResult(intent, CAMERA_PIC_REQUEST);
    }


    @Override
    public void errorMessage(String message) {
        // Dismisses the loading shown by onResume, whichever request failed.
        SnappyCabApplication.dismissLoading();

        try {
            if(message != null) {
                // The error_2 message is not shown as a toast but still leads to init. Every other
                // non-null message is shown and also re-runs init, while a null message shows the
                // timeout text without re-running it.
                if (!message.equals(getString(R.string.error_2)))
                    toast.showToast(message, true);
                init();
            }else{
                toast.showToast(getActivity().getString(R.string.error_timeout), true);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void loginResult(POJORiderModel riderModel) {
        // Hands the model straight back to the login presenter.
        loginPresenter.login(riderModel);
    }

    @Override
    public void promoCodeError(String message, String code) {

    }

    @Override
    public void connectionTimeOutError() {

    }

    @Override
    public void eventError(String message) {

    }

    @Override
    public void checkAmountError(String message) {

    }

    @Override
    public void details() {

        // Only Module is set on this request. The new token comes back through riderDetailsResult
        // as "get_details".
        POJORiderModel riderModel = new POJORiderModel();
        riderModel.Module = "change_avatar";
        loginPresenter.login(riderModel);
    }

    @Override
    public void configResult(POJORiderModel riderModel) {

    }

    @Override
    public void changeAvatarSuccesful(POJORiderModel riderModel) {

        // Module must not be null here. "avatar" resends the avatar change with the model
        // received; any other value asks for rider details with the token stored in the session.
        if(riderModel.Module.equals("avatar"))
            passengerPresenter.changeAvatar(riderModel);
        else{
            POJOTokenModel pojoTokenModel = new POJOTokenModel();
            pojoTokenModel.Token = SnappyCabApplication.snappySessionManager.getTokenApp();

            passengerPresenter.riderDetails(pojoTokenModel);
        }
    }

    @Override
    public void changePasswordSuccessful(POJORiderModel riderModel) {

    }

    @Override
    public void riderDisconnectedAppRateResult(POJORiderModel riderModel) {

    }

    @Override
    public void riderDetailsResult(final POJORiderModel riderModel) {

        // Module must not be null. Values other than "success" and "get_details" are ignored, so
        // loading stays shown.
        if(riderModel.Module.equals("success")) {

            // Cleared first so the next onResume does not upload the same image again.
            imageCreated = false;

            SnappyCabApplication.dismissLoading();
            try {
                // Re-running init rereads the session map and reloads the picture without cache,
                // so the new picture replaces the preview.
                init();

                // Also refreshes the picture held by HomeFragment for the host activity.
                HomeFragment.initializeImageFromHomeActivity(getActivity());

            } catch (ParseException e) {
                e.printStackTrace();
            }
            toast.showToast("Your picture has been successfully changed", false);
        } else if (riderModel.Module.equals("get_details")) {
            // The refused details fetch has a new token now (see details()): fetch them again.
            changeAvatarSuccesful(riderModel);
        }
    }

    @Override
    public void loginTokenResult(POJOTokenModel tokenModel) {

    }

    @Override
    public void riderSendMessageResult(POJORiderModel riderModel) {

    }

    @Override
    public void riderEventResult(POJORiderModel riderModel) {

    }

    @Override
    public void bookingErrorCode(POJOErrorModel errorModel) {

    }

    @Override
    public void promoCodeSuccessful(POJORiderModel riderModel) {

    }

    @Override
    public void bookingErrorString(String message) {

    }

    @Override
    public void coordsResult(POJORiderModel riderModel) {

    }

    @Override
    public void riderGeoResult(POJORiderModel riderModel) {

    }

    @Override
    public void placeResult(POJORiderModel riderModel) {

    }

    @Override
    public void riderCancelResult(POJORiderModel riderModel) {

    }

    @Override
    public void riderHistoryResult(POJORiderModel riderModel) {

    }

    @Override
    public void riderRateResult(POJORiderModel riderModel) {

    }

    @Override
    public void riderCheckResult(POJORiderModel riderModel) {

    }

    @Override
    public void bookPlaceResult(POJORiderModel riderModel) {

    }

    @Override
    public void connectionTimeOut(POJORiderModel riderModel) {

    }

    @Override
    public void onResume() {
        super.onResume();

        if(imageCreated == true){
            // The loading shown here is dismissed by errorMessage or by a "success" details
            // result.
            SnappyCabApplication.showLoading("Processing", getActivity());
            passengerPresenter.changeAvatar(pojoRiderModel);
        }
    }
}
