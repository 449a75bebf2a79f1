/*
 * Shows the wallet screen with the default payment card from PaymentCardDao: its name, a masked
 * number and its expiry date, filled in once when the view is created.
 */
package com.lanvoria.snappycab.passenger.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvoria.snappycab.passenger.Activity.SnappyHomeActivity;
import com.lanvoria.snappycab.passenger.Dao.PaymentCardDao;
import com.lanvoria.snappycab.passenger.R;

import androidx.fragment.app.Fragment;

@SuppressLint("ValidFragment")
public class SnappyWalletFragment extends Fragment {
    public View view;

    public Context context;
    public Activity activity;

    public PaymentCardDao daoCardPayment;

    public TextView textViewWalletCardName;
    public TextView textViewWalletCardNumber;
    public TextView textViewWalletCardExpiration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wallet,null,false);
        initialize();

        return view;
    }

    private void initialize(){
        ((SnappyHomeActivity)getContext()).callBackButton();

        daoCardPayment = new PaymentCardDao();

        textViewWalletCardName = (TextView) view.findViewById(R.id.textViewWalletCardName);
        textViewWalletCardNumber = (TextView) view.findViewById(R.id.textViewWalletCardNumber);
        textViewWalletCardExpiration = (TextView) view.findViewById(R.id.textViewWalletCardExpiration);

        // If there is no default card, or one of its fields is null, the NullPointerException is
        // logged and the views keep their layout text, possibly with only some of them filled.
        try{
            if(daoCardPayment != null){
                textViewWalletCardName.setText(daoCardPayment.getDefaultCard().CardName);
                // Shows twelve stars and then the last four digits, so a number ending in 4242
                // reads as ************4242 whatever its real length.
                textViewWalletCardNumber.setText("************"+daoCardPayment.getDefaultCard().CardNumber.substring(daoCardPayment.getDefaultCard().CardNumber.length() - 4));
                textViewWalletCardExpiration.setText(daoCardPayment.getDefaultCard().ExpirationDate);
            }
        }catch (NullPointerException e){e.printStackTrace();}
    }
}
