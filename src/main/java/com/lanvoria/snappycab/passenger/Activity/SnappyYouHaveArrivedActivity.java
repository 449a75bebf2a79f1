/*
 * Shows an arrival screen whose OK button opens the passenger receipt screen. The button gets a
 * listener only when the launching Intent carries extras. Without extras, tapping it does nothing.
 * On tap, the trip, fare, place, driver and vehicle values are copied from the incoming extras
 * into a new Bundle under the same keys. The new Bundle also gets request_receipt set to "trip".
 * Some of those keys are hex strings, used as they stand.
 */
package com.lanvoria.snappycab.passenger.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvoria.snappycab.passenger.R;

public class SnappyYouHaveArrivedActivity extends AppCompatActivity {
    public Button btnOKArrived;

    /**
     * Adds nothing beyond the default pause handling.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_have_arrived);
        // Declared final so the anonymous click listener can read the incoming extras.
        final Bundle bundle = getIntent().getExtras();
        btnOKArrived = (Button) findViewById(R.id.btnOKArrived);
        // With no extras the button keeps no listener, so the receipt screen can't be reached from
        // here.
        if (bundle != null) {
            btnOKArrived.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pass the trip details on to the receipt screen
                    Bundle bundleReceipt = new Bundle();
                    Intent intentSendReceipt = new Intent(SnappyYouHaveArrivedActivity.this,SnappyPassengerReceipt.class);
                    // Tells the receipt screen that the request is for a trip receipt.
                    bundleReceipt.putString("request_receipt", "trip");
                    bundleReceipt.putString("2E0D60E4BD75E15102D21F9B6D6D2953",bundle.getString("2E0D60E4BD75E15102D21F9B6D6D2953").toString());
                    bundleReceipt.putInt("Service_Type",bundle.getInt("Service_Type"));
                    // Bundle.getDouble returns 0.0 for a missing key, so absent fare values reach
                    // the receipt as zero; getInt and getBoolean likewise give 0 and false.
                    bundleReceipt.putDouble("surge_type",bundle.getDouble("surge_type"));
                    bundleReceipt.putBoolean("51AF6DAD7E7D12A4A544EE95D1AA4752",bundle.getBoolean("51AF6DAD7E7D12A4A544EE95D1AA4752"));
                    bundleReceipt.putDouble("discount_percent",bundle.getDouble("discount_percent"));
                    bundleReceipt.putInt("90B38331E85AB05154B443E795BD0322", bundle.getInt("90B38331E85AB05154B443E795BD0322"));
                    bundleReceipt.putDouble("Base",bundle.getDouble("Base"));
                    bundleReceipt.putDouble("BA6FE8AF141DDA9811C83FEA7D4C3322",bundle.getDouble("BA6FE8AF141DDA9811C83FEA7D4C3322"));
                    bundleReceipt.putDouble("Net",bundle.getDouble("Net"));
                    bundleReceipt.putDouble("39BA611EFA01B7F7BCE221CA57779074", bundle.getDouble("39BA611EFA01B7F7BCE221CA57779074"));
                    bundleReceipt.putDouble("B13CEAA8806C2CB65D2024AD23C95129",bundle.getDouble("B13CEAA8806C2CB65D2024AD23C95129"));
                    bundleReceipt.putDouble("DFB4E77B3EEA177A63B31C9BE31708AA", bundle.getDouble("DFB4E77B3EEA177A63B31C9BE31708AA"));
                    // The promo values are copied only when is_promo is true. If promo_code is
                    // absent, toString throws before any promo key is put, the exception is
                    // printed, and the receipt opens without promo values.
                    try{
                        if(bundle.getBoolean("is_promo")){
                            bundleReceipt.putString("promo_code",bundle.getString("promo_code").toString());
                            bundleReceipt.putBoolean("is_promo", bundle.getBoolean("is_promo"));
                            bundleReceipt.putDouble("promo_discount", bundle.getDouble("promo_discount"));
                        }
                    }catch(NullPointerException e){
                        e.printStackTrace();
                    }

                    bundleReceipt.putString("origin_name", bundle.getString("origin_name").toString());
                    bundleReceipt.putString("destination_name", bundle.getString("destination_name").toString());
                    // Writes the contact name to standard output before copying it.
                    System.out.println("Bundle Name "+bundle.getString("contact_name"));
                    // Copied without toString, so a missing contact_name passes through as null.
                    bundleReceipt.putString("contact_name", bundle.getString("contact_name"));

                    bundleReceipt.putString("driver", bundle.getString("driver").toString());
                    // Also copied without toString, so a null value is carried over unchanged.
                    bundleReceipt.putString("18350AD9A8C83F76C11C56D474B9CBB7", bundle.getString("18350AD9A8C83F76C11C56D474B9CBB7"));
                    bundleReceipt.putString("Plate", bundle.getString("Plate").toString());
                    // Make is carried as an int, unlike the String vehicle fields around it.
                    bundleReceipt.putInt("Make", bundle.getInt("Make"));
                    bundleReceipt.putString("Model", bundle.getString("Model").toString());
                    bundleReceipt.putString("Color", bundle.getString("Color").toString());

                    // Every copied value reaches the receipt screen only through this attached
                    // Bundle.
                    intentSendReceipt.putExtras(bundleReceipt);
                    startActivity(intentSendReceipt);

                }
            });
        }
    }

}
