/*
 * Groups helpers for an Android passenger screen: date-string conversion, input validation,
 * vehicle make lookup, map distance and bearing, location, network and permission checks,
 * notification sounds, photo rotation, cropping and Base64 encoding, and building an HTTPS-capable
 * HTTP client. Methods that read the static activity field, such as makerVehicle, the play methods
 * and checkPermission, need a constructor to have run first, and every instance uses the activity
 * passed to the most recent constructor. Several methods leave results in public fields:
 * checkLocationIsEnabled updates isGPSEnabled and network_enabled, isNetworkAvailable updates
 * isConnected, and showLocationMode keeps its dialog in dialogLocation and OptionDialog.
 * getRightAngleImage hands the EXIF angle to rotateImage, which rewrites the photo file in place.
 */
package com.lanvoria.snappycab.passenger.Utility;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.lanvoria.snappycab.passenger.R;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

import androidx.core.content.ContextCompat;
import com.squareup.picasso.Transformation;

public class UtilityFunction{

    /**
     * Static, so it is shared by all instances and replaced by each new construction; methods that
     * take their own Activity parameter ignore it.
     */
    public static Activity activity;
    /**
     * Both stream fields are set by convertImageToBase64 on each call, replacing earlier values.
     */
    public FileInputStream inputStream;
    public BufferedInputStream bufferStream;
    /**
     * Set by checkLocationIsEnabled; if a provider query throws, the previous value is kept.
     */
    public boolean isGPSEnabled = false;
    public boolean network_enabled = false;
    /**
     * Pattern used by changeDateFormat and convertDate on the storage side.
     */
    public static final String  DATABASE_DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Display pattern that validAge also parses; month names follow the device's default locale.
     */
    public static final String FORM_DATE_FORMAT = "MMMM dd, yyyy";

    /**
     * Kept as fields so a caller can later reach or dismiss the dialog that showLocationMode
     * shows.
     */
    public AlertDialog.Builder dialogLocation;
    public AlertDialog OptionDialog;

    public UtilityFunction(Activity ctx) {
        activity = ctx;
    }

    /**
     * Picasso transformation that cuts a centred square from the image and hands it to
     * CircleDrawable.getRoundedCornerBitmap with half the source width as the radius argument.
     */
    public class CropSquareTransformation implements Transformation {
        @Override
        public Bitmap transform(Bitmap   source     ) {
            //get the width and the height of the bitmap
            int sourceWidth = source.getWidth();
            int sourceHeight = source.getHeight();
            //get the size of the square
            int size = Math.min(sourceWidth , sourceHeight);
            //used later for the X and Y positions.
            int x = (sourceWidth- size) / 2;
            // For a 400x300 source, size is 300, x is 50 and y is 0, so the square is taken from
            // the horizontal middle.
            int y = (sourceHeight- size) / 2;
            //create a new bitmap
            Bitmap result = Bitmap.createBitmap(source   , x , y , size , size);
            // The radius argument is based on the original width, not on the cropped size.
            result = CircleDrawable.getRoundedCornerBitmap(result,(sourceWidth/2)  );
            //if this new bitmap is not equal to the source then we need to recycle
            //the source because it can't be used anymore.
            if (result != source  ) {
                //recycle old bitmap
                source  .recycle();
            }
            return result;
        }
        @Override
        public String key() {
            // Picasso uses this key as part of its cache key, so it must stay constant and differ
            // from other transformations.
            return "square()";
        }

    }


    /**
     * Parses a "yyyy-MM-dd HH:mm" string and returns only the 12-hour time in lower case, for
     * example an input at 14:30 gives "02:30 pm".
     */
    public String convert_date_to_time(String sDate){
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = dateFormat.parse(sDate);
        } catch (ParseException e) {
            // If parsing fails the stack trace is printed and date stays null, and that null is
            // then passed to format.
            e.printStackTrace();
        }

        String answer = new SimpleDateFormat("hh:mm a").format(date);
        return  answer.toLowerCase();
    }


    /**
     * Returns the system LOCATION_MODE setting, or -1 when the setting cannot be found.
     */
    public int getLocationMode(Activity context) {
        try {
            return Settings.Secure.getInt(context.getContentResolver(),Settings.Secure.LOCATION_MODE);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * Builds and shows a dialog with one "Open" button that launches the system location settings
     * screen; the button uses the activity parameter, not the static field.
     */
    public void showLocationMode(Activity activity){
        dialogLocation = new AlertDialog.Builder(activity);
        dialogLocation.setMessage(activity.getString(R.string.hign_accu) );
        dialogLocation.setPositiveButton("Open", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
                activity.startActivity(myIntent);
            }
        });
        OptionDialog=dialogLocation.create();
        OptionDialog.show();
    }


    /**
     * Converts a "yyyy-MM-dd" string to the "MMMM dd, yyyy" display form; a failed parse is
     * printed and leaves newDate null for the format call.
     */
    public  String changeDateFormat(String date){
        SimpleDateFormat date_format = new SimpleDateFormat(DATABASE_DATE_FORMAT);
        Date newDate = null;
        try {
            newDate = date_format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat form_format = new SimpleDateFormat(FORM_DATE_FORMAT);
        return form_format.format(newDate);
    }



    /**
     * Reverse of changeDateFormat: display form back to "yyyy-MM-dd". Any parse exception is
     * swallowed silently, so mdate stays null for the format call.
     */
    public String convertDate(String date){
        DateFormat originalFormat = new SimpleDateFormat(FORM_DATE_FORMAT);
        DateFormat targetFormat = new SimpleDateFormat(DATABASE_DATE_FORMAT);
        Date mdate = null;
        try {
            mdate = originalFormat.parse(date);
        } catch (Exception e) {
        }
        return targetFormat.format(mdate);
    }

    /**
     * Returns whole years between the display-format birth date and now, counting 365-day years;
     * parse errors are thrown to the caller.
     */
    public long validAge( String dateOfBirth)
            throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat(UtilityFunction.FORM_DATE_FORMAT);
        Date currentDate = new Date();


        Date birthDate = dateFormat.parse(dateOfBirth);
        // Math.abs makes a birth date in the future give a positive age as well.
        long difference = Math.abs(currentDate.getTime()-birthDate.getTime());
        // Milliseconds become whole days and then whole years by integer division; 9131 days gives
        // 9131 / 365 = 25.
        return difference / (24 * 60 * 60 * 1000) /365;
    }



    /**
     * Requires at least one lower-case letter, one upper-case letter, one digit and one of
     * @$!%*#?&, only those characters, and a length of at least 5; "Ab1@x" matches, "ab1@x" does
     * not.
     */
    public  boolean validateFormatPassword(String formatPassword){
        String PATTERN_PASSWORD = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[@$!%*#?&])[A-Za-z\\d@$!%*#?&]{5,}$";
        return formatPassword.matches(PATTERN_PASSWORD);
    }

    /**
     * String.matches must cover the whole string: the first character is an upper-case letter or a
     * space, the rest letters or spaces, so an empty string fails.
     */
    public static boolean validatePersonName(String personName){
        String PATTERN_PERSON_NAME = "[A-Z ][a-zA-Z ]*";
        return personName.matches(PATTERN_PERSON_NAME);
    }


    /**
     * Accepts only a positive whole number with no leading zero: "105" matches, "0", "012" and ""
     * do not.
     */
    public static boolean validateFirstCharacter(String name){
        String firstPatter="^[1-9][0-9]*$";
        return name.matches(firstPatter);
    }



    /**
     * Maps make codes 0 to 80 to their string resources through the static activity; any other
     * code returns an empty string.
     */
    public String makerVehicle(int maker){

        String make = "";
        if(maker==0){
            make =  activity.getString(R.string.make_0);
        }else if(maker==1){
            make =  activity.getString(R.string.make_1);
        }else if(maker==2){
            make =  activity.getString(R.string.make_2);
        }else if(maker==3){
            make =  activity.getString(R.string.make_3);
        }else if(maker==4){
            make =  activity.getString(R.string.make_4);
        }else if(maker==5){
            make =  activity.getString(R.string.make_5);
        }else if(maker==6){
            make =  activity.getString(R.string.make_6);
        }else if(maker==7){
            make =  activity.getString(R.string.make_7);
        }else if(maker==8){
            make =  activity.getString(R.string.make_8);
        }else if(maker==9){
            make =  activity.getString(R.string.make_9);
        }else if(maker==10){
            make =  activity.getString(R.string.make_10);
        }else if(maker==11){
            make =  activity.getString(R.string.make_11);
        }else if(maker==12){
            make =  activity.getString(R.string.make_12);
        }else if(maker==13){
            make =  activity.getString(R.string.make_13);
        }else if(maker==14){
            make =  activity.getString(R.string.make_14);
        }else if(maker==15){
            make =  activity.getString(R.string.make_15);
        }else if(maker==16){
            make =  activity.getString(R.string.make_16);
        }else if(maker==17){
            make =  activity.getString(R.string.make_17);
        }else if(maker==18){
            make =  activity.getString(R.string.make_18);
        }else if(maker==19){
            make =  activity.getString(R.string.make_19);
        }else if(maker==20){
            make =  activity.getString(R.string.make_20);
        }else if(maker==21){
            make =  activity.getString(R.string.make_21);
        }else if(maker==22){
            make =  activity.getString(R.string.make_22);
        }else if(maker==23){
            make =  activity.getString(R.string.make_23);
        }else if(maker==24){
            make =  activity.getString(R.string.make_24);
        }else if(maker==25){
            make =  activity.getString(R.string.make_25);
        }else if(maker==26){
            make =  activity.getString(R.string.make_26);
        }else if(maker==27){
            make =  activity.getString(R.string.make_27);
        }else if(maker==28){
            make =  activity.getString(R.string.make_28);
        }else if(maker==29){
            make =  activity.getString(R.string.make_29);
        }else if(maker==30){
            make =  activity.getString(R.string.make_30);
        }else if(maker==31){
            make =  activity.getString(R.string.make_31);
        }else if(maker==32){
            make =  activity.getString(R.string.make_32);
        }else if(maker==33){
            make =  activity.getString(R.string.make_33);
        }else if(maker==34){
            make =  activity.getString(R.string.make_34);
        }else if(maker==35){
            make =  activity.getString(R.string.make_35);
        }else if(maker==36){
            make =  activity.getString(R.string.make_36);
        }else if(maker==37){
            make =  activity.getString(R.string.make_37);
        }else if(maker==38){
            make =  activity.getString(R.string.make_38);
        }else if(maker==39){
            make =  activity.getString(R.string.make_39);
        }else if(maker==40){
            make =  activity.getString(R.string.make_40);
        }else if(maker==41){
            make =  activity.getString(R.string.make_41);
        }else if(maker==42){
            make =  activity.getString(R.string.make_42);
        }else if(maker==43){
            make =  activity.getString(R.string.make_43);
        }else if(maker==44){
            make =  activity.getString(R.string.make_44);
        }else if(maker==45){
            make =  activity.getString(R.string.make_45);
        }else if(maker==46){
            make =  activity.getString(R.string.make_46);
        }else if(maker==47){
            make =  activity.getString(R.string.make_47);
        }else if(maker==48){
            make =  activity.getString(R.string.make_48);
        }else if(maker==49){
            make =  activity.getString(R.string.make_49);
        }else if(maker==50){
            make =  activity.getString(R.string.make_50);
        }else if(maker==51){
            make =  activity.getString(R.string.make_51);
        }else if(maker==52){
            make =  activity.getString(R.string.make_52);
        }else if(maker==53){
            make =  activity.getString(R.string.make_53);
        }else if(maker==54){
            make =  activity.getString(R.string.make_54);
        }else if(maker==55){
            make =  activity.getString(R.string.make_55);
        }else if(maker==56){
            make =  activity.getString(R.string.make_56);
        }else if(maker==57){
            make =  activity.getString(R.string.make_57);
        }else if(maker==58){
            make =  activity.getString(R.string.make_58);
        }else if(maker==59){
            make =  activity.getString(R.string.make_59);
        }else if(maker==60){
            make =  activity.getString(R.string.make_60);
        }else if(maker==61){
            make =  activity.getString(R.string.make_61);
        }else if(maker==62){
            make =  activity.getString(R.string.make_62);
        }else if(maker==63){
            make =  activity.getString(R.string.make_63);
        }else if(maker==64){
            make =  activity.getString(R.string.make_64);
        }else if(maker==65){
            make =  activity.getString(R.string.make_65);
        }else if(maker==66){
            make =  activity.getString(R.string.make_66);
        }else if(maker==67){
            make =  activity.getString(R.string.make_67);
        }else if(maker==68){
            make =  activity.getString(R.string.make_68);
        }else if(maker==69){
            make =  activity.getString(R.string.make_69);
        }else if(maker==70){
            make =  activity.getString(R.string.make_70);
        }else if(maker==71){
            make =  activity.getString(R.string.make_71);
        }else if(maker==72){
            make =  activity.getString(R.string.make_72);
        }else if(maker==73){
            make =  activity.getString(R.string.make_73);
        }else if(maker==74){
            make =  activity.getString(R.string.make_74);
        }else if(maker==75){
            make =  activity.getString(R.string.make_75);
        }else if(maker==76){
            make =  activity.getString(R.string.make_76);
        }else if(maker==77){
            make =  activity.getString(R.string.make_77);
        }else if(maker==78){
            make =  activity.getString(R.string.make_78);
        }else if(maker==79){
            make =  activity.getString(R.string.make_79);
        }else if(maker==80){
            make =  activity.getString(R.string.make_80);
        }
        return make;
    }

    /**
     * Great-circle distance in metres by the haversine formula, with an earth radius of 6,366,000
     * m. Two points one degree of latitude apart on the same meridian give c of about 0.017453
     * rad, so about 111,107 m.
     */
    public static double distanceToLocation(LatLng current,LatLng targetLatLng) {
        double earthRadius = 6366000;
        double latDiff = Math.toRadians(targetLatLng.latitude - current.latitude);
        double lngDiff = Math.toRadians(targetLatLng.longitude- current.longitude);
        double a = Math.sin(latDiff /2) * Math.sin(latDiff /2) +
                Math.cos(Math.toRadians(current.latitude)) * Math.cos(Math.toRadians(targetLatLng.latitude)) *
                        Math.sin(lngDiff /2) * Math.sin(lngDiff /2);
        double c = 2 * Math.asin(Math.sqrt(a));
        return (earthRadius * c);
    }

    /**
     * Copies the bitmap into a same-sized ARGB_8888 bitmap clipped to a circle centred on the
     * image; pixels outside the circle stay transparent. The activity parameter is not read.
     */
    public static Bitmap GetBitmapClippedCircle(Bitmap bitmap, Activity activity) {

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();


        final Bitmap outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        final Path path = new Path();
        path.addCircle(
                (float) (width / 2)
                , (float) (height / 2)
                , (float) Math.min(width, (height / 2))
                , Path.Direction.CCW);

        final Canvas canvas = new Canvas(outputBitmap);
        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return outputBitmap;
    }


    /**
     * Returns a compass-style angle in degrees from begin to end, built quadrant by quadrant from
     * the arctangent of the absolute longitude and latitude differences.
     */
    public static    float getBearing(LatLng begin, LatLng end)
    {

        float angle;

        double deltaLat = Math.abs(begin.latitude- end.latitude);
        double deltaLng = Math.abs(begin.longitude - end.longitude);


        // North-east case: 0 to 90 degrees. When deltaLat is zero the division gives infinity and
        // atan gives exactly 90.
        if(begin.latitude < end.latitude && begin.longitude < end.longitude) {
            angle = (float) Math.toDegrees(Math.atan(deltaLng / deltaLat));
            return angle;
        } else if(begin.latitude >= end.latitude && begin.longitude < end.longitude) {
            // South-east case maps to 90 to 180; equal points land in the south-west branch and
            // give 180 + atan(NaN), which is NaN.
            angle =  (float) ((90 - Math.toDegrees(Math.atan(deltaLng / deltaLat))) + 90);
        } else if(begin.latitude >= end.latitude && begin.longitude >= end.longitude) {
            angle =  (float) ((Math.toDegrees(Math.atan(deltaLng / deltaLat))) + 180);
        } else if(begin.latitude < end.latitude && begin.longitude >= end.longitude) {
            angle =  (float) ((90 - Math.toDegrees(Math.atan(deltaLng / deltaLat))) + 270);
        }else        return -1;

        return angle;
    }

    /**
     * Returns true if either the GPS or the network provider is enabled; each query is tried
     * separately so one throwing does not stop the other.
     */
    public   boolean checkLocationIsEnabled(Activity activity){
        boolean isEnable = false;
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        try {
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
        }
        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
        }

        if (isGPSEnabled || network_enabled)
            isEnable = true;
        else
            isEnable = false;

        return isEnable;
    }
    /**
     * Updated by isNetworkAvailable on every call.
     */
    public boolean isConnected = false;

    /**
     * Plays the raw notification sound, sets the music stream volume to 10 without showing volume
     * UI, and takes a wake lock that also turns the screen on, released automatically after 5000
     * ms.
     */
    public void playNotificationSound() {
        try {
            Uri soundUri = Uri.parse("android.resource://" + activity.getPackageName() + "/raw/snappy_customer_notif");
            AudioManager mgr = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
            mgr.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
            // MediaPlayer.create returns null when it cannot prepare the sound; the resulting
            // exception is caught below along with any other.
            MediaPlayer player = MediaPlayer.create(activity, soundUri);
            player.start();
            PowerManager pm = (PowerManager)activity.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP,"TAG");
            wl.acquire(5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as playNotificationSound with a different raw sound and without the wake lock.
     */
    public void playSuccessTrip() {
        try {
            Uri soundUri = Uri.parse("android.resource://" + activity.getPackageName() + "/raw/notification_chat");
            AudioManager mgr = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
            mgr.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
            MediaPlayer player = MediaPlayer.create(activity, soundUri);
            player.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED; otherwise
     * isConnected is reset to false and false is returned.
     */
    public boolean isNetworkAvailable(Activity context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {

            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        if (!isConnected) {
                            isConnected = true;
                        }
                        return true;
                    }
                }
            }
        }
        isConnected = false;
        return false;
    }

    /**
     * True only when both fine and coarse location permissions are granted to the static activity;
     * a NullPointerException is printed and gives false.
     */
    public  boolean checkPermission()  {
        try{
            boolean permission =  false;

            int accessLocation = ContextCompat.checkSelfPermission( activity,
                    Manifest.permission.ACCESS_FINE_LOCATION);

            int accessCoarseMap = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION);


            if(accessLocation == PackageManager.PERMISSION_GRANTED
                    && accessCoarseMap == PackageManager.PERMISSION_GRANTED ){

                permission = true;
            }else{
                permission = false;
            }
            return permission;
        }catch (NullPointerException e){
            e.printStackTrace();
            return false;
        }

    }


    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
     * turned into false.
     */
    public boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        boolean package_installed;
        try {
            packageManager.getPackageInfo(packagename, 0);
            package_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            package_installed = false;
        }
        return package_installed;
    }

    /**
     * Reads the EXIF orientation and hands the matching angle to rotateImage, which rewrites the
     * file at the same path; on any exception the path is returned unchanged.
     */
    public String getRightAngleImage(String photoPath) {

        try {
            ExifInterface ei = new ExifInterface(photoPath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            System.out.println("Orientation x "+orientation);
            int degree = 0;

            switch (orientation) {
                case ExifInterface.ORIENTATION_UNDEFINED:
                case ExifInterface.ORIENTATION_NORMAL:
                    degree = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    // Codes not listed, such as the flipped or transposed orientations, are all
                    // treated as a 90-degree rotation.
                    degree = 90;
                    break;
            }
            return rotateImage(degree,photoPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photoPath;
    }

    /**
     * Decodes the image file, re-compresses it as JPEG at quality 50 and returns Base64 text;
     * Base64.DEFAULT inserts line breaks into long output.
     */
    public String convertImageToBase64(String imagePath)  throws FileNotFoundException {
        inputStream = new FileInputStream(imagePath);
        bufferStream = new BufferedInputStream(inputStream);
        Bitmap bitmapImage = BitmapFactory.decodeStream(bufferStream);
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        bitmapImage.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b,Base64.DEFAULT);
    }




    /**
     * Rotates the image by degree and writes it back over the same file, always returning the
     * original path; a non-positive degree returns at once without touching the file.
     */
    public String rotateImage(int degree,String imagePath){

        if(degree<=0){
            return imagePath;
        }
        try{
            Bitmap b= BitmapFactory.decodeFile(imagePath);
            Matrix matrix = new Matrix();
            // The rotation matrix is applied only to landscape bitmaps; a portrait or square
            // bitmap is written back unrotated.
            if(b.getWidth()>b.getHeight()){
                matrix.setRotate(degree);
                b = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
                        b.getHeight(), matrix, true);
            }



            FileOutputStream fOut = new FileOutputStream(imagePath);

            // The type is the text after the last "." in the file name, so "photo.PNG" gives "PNG"
            // and a name without a dot gives the whole name.
            String imageName = imagePath.substring(imagePath.lastIndexOf("/")+1);
            String imageType = imageName.substring(imageName.lastIndexOf(".") + 1);

            FileOutputStream out = new FileOutputStream(imagePath);
            // A png extension is compressed as PNG, any other (or none) as JPEG, all at quality 100.
            // The extension is compared case-insensitively.
            if (imageType.equalsIgnoreCase("png")) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }else {
                b.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            fOut.flush();
            fOut.close();

            // The bitmap is recycled after writing so its pixel memory is released; any exception
            // during decode or write is only printed.
            b.recycle();
        }catch (Exception e){
            e.printStackTrace();
        }

        return imagePath;
    }

    /**
     * Registers plain http on port 80 and https on port 443 in the given client's scheme registry,
     * then returns a new DefaultHttpClient sharing that connection manager and params; any
     * exception is logged and null returned.
     */
    public HttpClient sslClient(HttpClient client) {
        try {

            KeyStore localTrustStore = KeyStore.getInstance(KeyStore.getDefaultType());



            // Loading with a null stream initialises an empty key store.
            localTrustStore.load(null, null);

            // use the platform's default trust store
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);

            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(localTrustStore, "KEYSTORE_PASSWORD".toCharArray());

            // The context is given no key managers and the trust managers from tmf, so server
            // certificates are checked against the platform's trust store.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, tmf.getTrustManagers(), null);
            // MySSLSocketFactory receives the context built above; the browser-compatible verifier
            // then decides which certificate host names match.
            SSLSocketFactory ssf = new MySSLSocketFactory(sslContext);
            ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            // The registrations below change the scheme registry of the client passed in, since
            // the returned client reuses the same connection manager.
            ClientConnectionManager ccm = client.getConnectionManager();
            SchemeRegistry sr = ccm.getSchemeRegistry();

            sr.register(new Scheme("http", PlainSocketFactory.getSocketFactory(),80));
            sr.register(new Scheme("https", ssf, 443));

            return new DefaultHttpClient(ccm, client.getParams());
        } catch (Exception ex) {
            Log.i("EXCEPTION RAISED","SSL");
            return null;
        }
    }

}
