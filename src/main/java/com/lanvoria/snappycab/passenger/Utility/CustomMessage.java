/*
 * Builds and shows the dialog that presents the matched driver and vehicle from a POJORiderModel.
 * The star rating comes from the session manager. Names are re-decoded, and the vehicle make and
 * service type are turned from integer codes into text. The driver's avatar is fetched with
 * Picasso from a URL built by AESUtility. Each call creates a new Dialog in the public dialog
 * field. The back key, a cancel, or the dismiss button closes it.
 */
package com.lanvoria.snappycab.passenger.Utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;

import java.io.UnsupportedEncodingException;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class CustomMessage {

    /**
     * Replaced on every customFoundDriver call. The key and click listeners read this field rather
     * than a local, so they act on whatever dialog it holds when they fire.
     */
    public Dialog dialog;
    /**
     * Drawable resource id picked from the total rating and later loaded into the rating image.
     */
    public int drawable_star;
    public static long timer;
    public static AESUtility aesUtility;


    /**
     * riderModel.eventReturnModel and its Driver, Vehicle and Trip must all be non-null, because
     * their fields are read directly with no checks.
     */
    public void customFoundDriver(POJORiderModel riderModel, final Activity activity){
        aesUtility = new AESUtility();
        dialog = new Dialog(activity);
        // Must come before setContentView, which Android requires for window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_found_driver);
        dialog.getWindow().getAttributes().windowAnimations = R.style.Dialog;
        // A transparent window background leaves only the layout's own background visible around
        // the card.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final ImageView avatar = (ImageView) dialog.findViewById(R.id.avatar);
        TextView name = (TextView) dialog.findViewById(R.id.textDriverName);
        TextView plate = (TextView) dialog.findViewById(R.id.textDriverPlate);
        TextView make = (TextView) dialog.findViewById(R.id.textDriverMake);
        TextView model = (TextView) dialog.findViewById(R.id.textDriverModel);
        TextView color = (TextView) dialog.findViewById(R.id.textDriverColor);
        TextView service = (TextView) dialog.findViewById(R.id.textDriverServiceType);
        TextView ltfrb = (TextView) dialog.findViewById(R.id.textDriverLTFRB);
        ImageView tot_rating = (ImageView) dialog.findViewById(R.id.imageRatingTotal);
        Button btnDismissIncomingDriver = (Button) dialog.findViewById(R.id.btnDismissIncomingDriver);

        /* Total Driver Rating */
        if (SnappyCabApplication.snappySessionManager.getDriverTotalRating() == 0){
            // The chain re-reads the stored total rating for each comparison. Values 0 to 4 pick
            // the matching image, so a rating of 3 gives star_3.
            drawable_star = R.drawable.star_0;
        } else if (SnappyCabApplication.snappySessionManager.getDriverTotalRating() == 1){
            drawable_star = R.drawable.star_1;
        } else if (SnappyCabApplication.snappySessionManager.getDriverTotalRating() == 2){
            drawable_star = R.drawable.star_2;
        } else if (SnappyCabApplication.snappySessionManager.getDriverTotalRating() == 3){
            drawable_star = R.drawable.star_3;
        } else if (SnappyCabApplication.snappySessionManager.getDriverTotalRating() == 4){
            drawable_star = R.drawable.star_4;
        } else {
            // Reached for 5 and for any value outside 0 to 4, so both 7 and -1 show five stars.
            drawable_star = R.drawable.star_5;
        }

        // Empty defaults mean a failed decode shows blank names instead of null.
        String strFirstName = "", strLastName = "";
        try {
            // Encodes the name back to ISO-8859-1 bytes and reads those bytes as UTF-8. This
            // repairs text whose UTF-8 bytes were read as Latin-1, so "Ã©" becomes "é".
            strFirstName = new String(riderModel.eventReturnModel.Driver.FirstName.getBytes("ISO-8859-1"),"UTF-8");
            strLastName = new String(riderModel.eventReturnModel.Driver.LastName.getBytes("ISO-8859-1"),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Both charsets are ones every Java platform must support. If this branch ever ran,
            // any name not yet decoded would stay empty.
            e.printStackTrace();
        }
        // Html.fromHtml turns entities such as &amp; into plain characters before the names are
        // joined.
        name.setText(Html.fromHtml(strFirstName) + " " + Html.fromHtml(strLastName));

        // Plate and model are shown exactly as received.
        plate.setText(riderModel.eventReturnModel.Vehicle.Plate);
        model.setText(riderModel.eventReturnModel.Vehicle.Model);
        String strVehicleMakes = "";
        // Make codes 0 to 80 each map to the string resource make_N, so code 12 shows make_12. Any
        // other code leaves the make blank.
        switch (riderModel.eventReturnModel.Vehicle.Make){
            case 0: strVehicleMakes = activity.getString(R.string.make_0); break;
            case 1: strVehicleMakes = activity.getString(R.string.make_1); break;
            case 2: strVehicleMakes = activity.getString(R.string.make_2); break;
            case 3: strVehicleMakes = activity.getString(R.string.make_3); break;
            case 4: strVehicleMakes = activity.getString(R.string.make_4); break;
            case 5: strVehicleMakes = activity.getString(R.string.make_5); break;
            case 6: strVehicleMakes = activity.getString(R.string.make_6); break;
            case 7: strVehicleMakes = activity.getString(R.string.make_7); break;
            case 8: strVehicleMakes = activity.getString(R.string.make_8); break;
            case 9: strVehicleMakes = activity.getString(R.string.make_9); break;
            case 10: strVehicleMakes = activity.getString(R.string.make_10); break;
            case 11: strVehicleMakes = activity.getString(R.string.make_11); break;
            case 12: strVehicleMakes = activity.getString(R.string.make_12); break;
            case 13: strVehicleMakes = activity.getString(R.string.make_13); break;
            case 14: strVehicleMakes = activity.getString(R.string.make_14); break;
            case 15: strVehicleMakes = activity.getString(R.string.make_15); break;
            case 16: strVehicleMakes = activity.getString(R.string.make_16); break;
            case 17: strVehicleMakes = activity.getString(R.string.make_17); break;
            case 18: strVehicleMakes = activity.getString(R.string.make_18); break;
            case 19: strVehicleMakes = activity.getString(R.string.make_19); break;
            case 20: strVehicleMakes = activity.getString(R.string.make_20); break;
            case 21: strVehicleMakes = activity.getString(R.string.make_21); break;
            case 22: strVehicleMakes = activity.getString(R.string.make_22); break;
            case 23: strVehicleMakes = activity.getString(R.string.make_23); break;
            case 24: strVehicleMakes = activity.getString(R.string.make_24); break;
            case 25: strVehicleMakes = activity.getString(R.string.make_25); break;
            case 26: strVehicleMakes = activity.getString(R.string.make_26); break;
            case 27: strVehicleMakes = activity.getString(R.string.make_27); break;
            case 28: strVehicleMakes = activity.getString(R.string.make_28); break;
            case 29: strVehicleMakes = activity.getString(R.string.make_29); break;
            case 30: strVehicleMakes = activity.getString(R.string.make_30); break;
            case 31: strVehicleMakes = activity.getString(R.string.make_31); break;
            case 32: strVehicleMakes = activity.getString(R.string.make_32); break;
            case 33: strVehicleMakes = activity.getString(R.string.make_33); break;
            case 34: strVehicleMakes = activity.getString(R.string.make_34); break;
            case 35: strVehicleMakes = activity.getString(R.string.make_35); break;
            case 36: strVehicleMakes = activity.getString(R.string.make_36); break;
            case 37: strVehicleMakes = activity.getString(R.string.make_37); break;
            case 38: strVehicleMakes = activity.getString(R.string.make_38); break;
            case 39: strVehicleMakes = activity.getString(R.string.make_39); break;
            case 40: strVehicleMakes = activity.getString(R.string.make_40); break;
            case 41: strVehicleMakes = activity.getString(R.string.make_41); break;
            case 42: strVehicleMakes = activity.getString(R.string.make_42); break;
            case 43: strVehicleMakes = activity.getString(R.string.make_43); break;
            case 44: strVehicleMakes = activity.getString(R.string.make_44); break;
            case 45: strVehicleMakes = activity.getString(R.string.make_45); break;
            case 46: strVehicleMakes = activity.getString(R.string.make_46); break;
            case 47: strVehicleMakes = activity.getString(R.string.make_47); break;
            case 48: strVehicleMakes = activity.getString(R.string.make_48); break;
            case 49: strVehicleMakes = activity.getString(R.string.make_49); break;
            case 50: strVehicleMakes = activity.getString(R.string.make_50); break;
            case 51: strVehicleMakes = activity.getString(R.string.make_51); break;
            case 52: strVehicleMakes = activity.getString(R.string.make_52); break;
            case 53: strVehicleMakes = activity.getString(R.string.make_53); break;
            case 54: strVehicleMakes = activity.getString(R.string.make_54); break;
            case 55: strVehicleMakes = activity.getString(R.string.make_55); break;
            case 56: strVehicleMakes = activity.getString(R.string.make_56); break;
            case 57: strVehicleMakes = activity.getString(R.string.make_57); break;
            case 58: strVehicleMakes = activity.getString(R.string.make_58); break;
            case 59: strVehicleMakes = activity.getString(R.string.make_59); break;
            case 60: strVehicleMakes = activity.getString(R.string.make_60); break;
            case 61: strVehicleMakes = activity.getString(R.string.make_61); break;
            case 62: strVehicleMakes = activity.getString(R.string.make_62); break;
            case 63: strVehicleMakes = activity.getString(R.string.make_63); break;
            case 64: strVehicleMakes = activity.getString(R.string.make_64); break;
            case 65: strVehicleMakes = activity.getString(R.string.make_65); break;
            case 66: strVehicleMakes = activity.getString(R.string.make_66); break;
            case 67: strVehicleMakes = activity.getString(R.string.make_67); break;
            case 68: strVehicleMakes = activity.getString(R.string.make_68); break;
            case 69: strVehicleMakes = activity.getString(R.string.make_69); break;
            case 70: strVehicleMakes = activity.getString(R.string.make_70); break;
            case 71: strVehicleMakes = activity.getString(R.string.make_71); break;
            case 72: strVehicleMakes = activity.getString(R.string.make_72); break;
            case 73: strVehicleMakes = activity.getString(R.string.make_73); break;
            case 74: strVehicleMakes = activity.getString(R.string.make_74); break;
            case 75: strVehicleMakes = activity.getString(R.string.make_75); break;
            case 76: strVehicleMakes = activity.getString(R.string.make_76); break;
            case 77: strVehicleMakes = activity.getString(R.string.make_77); break;
            case 78: strVehicleMakes = activity.getString(R.string.make_78); break;
            case 79: strVehicleMakes = activity.getString(R.string.make_79); break;
            case 80: strVehicleMakes = activity.getString(R.string.make_80); break;
        }
        make.setText(strVehicleMakes);
        color.setText(riderModel.eventReturnModel.Vehicle.Color);

        // Stays empty for service codes that the switch below does not list.
        String strService = "";

        // The ltfrb view shows Vehicle.Case unchanged.
        ltfrb.setText(riderModel.eventReturnModel.Vehicle.Case);

        // Codes 0, 1 and 4 share one label, 2, 3 and 5 share a second, and 6 has a third. Service
        // 5 therefore shows the same text as service 2.
        switch (riderModel.eventReturnModel.Trip.Service){
            case 4:
                strService = "Snappy Eco";
                break;
            case 0:
                strService = "Snappy Eco";
                break;
            case 1:
                strService = "Snappy Eco";
                break;
            case 5:
                strService = "Snappy Xtra";
                break;
            case 2:
                strService = "Snappy Xtra";
                break;
            case 3:
                strService = "Snappy Xtra";
                break;
            case 6:
                strService = "Snappy Moto";
                break;
        }
        service.setText(strService);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The side of the square avatar is one third of the screen width: 1080 px gives 360 px.
        int mDimens = displaymetrics.widthPixels / 3;

        // Created only to reach its inner CropSquareTransformation, which as a non-static inner
        // class needs an outer instance.
        UtilityFunction utilityFunction = new UtilityFunction(activity);

        // An exception from decryption or from building the requests is printed and swallowed. The
        // dialog is still shown, just without images.
        try {
            Picasso.get().load(drawable_star).into(tot_rating);

            // The avatar URL is AESUtility.decrypt of a fixed hex string with the driver's Photo
            // value appended.
            RequestCreator imageRequest = Picasso.get().load(AESUtility.decrypt("52EC69880099C8E19847BE49BDBBEEC1182B17AC22C67DBF4D6D6DAC26E4E60A") + riderModel.eventReturnModel.Driver.Photo);
            // In Picasso, centerCrop needs the target size given by resize. The image fills the
            // mDimens square, is trimmed, and then passes through the square-crop transformation.
            imageRequest.resize(mDimens, mDimens);
            imageRequest.centerCrop();
            imageRequest.transform(utilityFunction.new CropSquareTransformation());
            // Picasso loads asynchronously, so the avatar may appear after the dialog is already
            // on screen.
            imageRequest.into(avatar);

        }  catch (Exception e){
            e.printStackTrace();
        }

        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                // Returning true for every key consumes all key events so none reach the dialog's
                // default handling. Only the back key dismisses.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    dialog.dismiss();
                return true;
            }
        });

        // Whenever the dialog is cancelled, this listener dismisses it.
        dialog.setOnCancelListener(new Dialog.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });

        btnDismissIncomingDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Shown last, once all views, images and listeners are in place.
        dialog.show();
    }

}
