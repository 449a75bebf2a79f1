/*
 * Reads and writes saved payment cards in the card table from DatabaseHelper. Each method opens a
 * writable database through a new helper. Updates and deletes match rows by card name, not by the
 * autoincrement id, so a repeated name affects every row that carries it. The default card is a
 * row whose isDefault column is 1. updateDefaultCard asks getDefaultFirst for the current default,
 * clears it, and then sets the flag on the chosen name.
 */
package com.lanvoria.snappycab.passenger.Dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOPaymentCardModel;

import java.util.ArrayList;
import java.util.List;

public class PaymentCardDao {

    public PaymentCardDao(){}

    /**
     * Maps the rider model's card sub-model onto columns; the id is left out so SQLite assigns it,
     * and a null field makes the insert fail against the NOT NULL schema.
     */
    private ContentValues populatePaymentCardModel(POJORiderModel pojoRiderModel) {
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.CARD_NAME, pojoRiderModel.paymentCardModel.CardName);
        values.put(DatabaseHelper.CARD_NUMBER, pojoRiderModel.paymentCardModel.CardNumber);
        values.put(DatabaseHelper.CARD_EXPIRATION, pojoRiderModel.paymentCardModel.ExpirationDate);
        values.put(DatabaseHelper.CARD_CVV, pojoRiderModel.paymentCardModel.CVV);
        values.put(DatabaseHelper.CARD_ISDEFAULTUSE, pojoRiderModel.paymentCardModel.isDefaultUse);

        return values;
    }

    // populate result
    private POJOPaymentCardModel populateCards(Cursor cursor){
        POJOPaymentCardModel pojoPayment = new POJOPaymentCardModel();
        pojoPayment.CardName =  cursor.getString(cursor.getColumnIndex(DatabaseHelper.CARD_NAME));
        pojoPayment.CardNumber = cursor.getString(cursor.getColumnIndex(DatabaseHelper.CARD_NUMBER));
        pojoPayment.CVV = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.CARD_CVV));
        pojoPayment.ExpirationDate = cursor.getString(cursor.getColumnIndex(DatabaseHelper.CARD_EXPIRATION));
        pojoPayment.isDefaultUse = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.CARD_ISDEFAULTUSE));

        return pojoPayment;
    }

    public long createCard(POJORiderModel pojoRiderModel) {
        ContentValues values = populatePaymentCardModel(pojoRiderModel);
        SQLiteDatabase db = new DatabaseHelper().getWritableDatabase();
        // Returns the new row id, or -1 if the insert fails.
        return db.insert(DatabaseHelper.TBL_CARD_PAYMENT, null, values);
    }

    public void deleteListCard(String cardName) {
        SQLiteDatabase db = new DatabaseHelper().getWritableDatabase();

        // Removes every row with this name and does nothing when none match; a null name becomes
        // the text "null" through String.valueOf.
        db.delete(DatabaseHelper.TBL_CARD_PAYMENT, DatabaseHelper.CARD_NAME + "=?", new String[]{String.valueOf(cardName)});
    }

    /**
     * Loop all cards information from db to list
     * @return the cards, or null if there are none
     */
    public List<POJOPaymentCardModel> getAllCardList() {
        String query = "";

        SQLiteDatabase db = new DatabaseHelper().getWritableDatabase();
        query = "SELECT * FROM " + DatabaseHelper.TBL_CARD_PAYMENT;

        Cursor cursor = db.rawQuery(query, null);
        List<POJOPaymentCardModel> pojoPaymentCardModels = new ArrayList<>();

        // A fresh cursor sits before the first row, so moveToNext visits each row once; an empty
        // table adds nothing.
        while (cursor.moveToNext()) {
            POJOPaymentCardModel model = populateCards(cursor);
            pojoPaymentCardModels.add(model);
        }

        db.close();

        // An empty table yields null rather than an empty list, so callers must null-check.
        if (!pojoPaymentCardModels.isEmpty())
            return pojoPaymentCardModels;
        else return null;
    }

    /**
     * Get the card marked as default
     */
    public POJOPaymentCardModel getDefaultCard() {
        String query = "";

        SQLiteDatabase db = new DatabaseHelper().getWritableDatabase();
        // There is no ORDER BY, so if several rows carry flag 1, which one comes back first is
        // unspecified; only that first row is returned.
        query = "SELECT * FROM " + DatabaseHelper.TBL_CARD_PAYMENT + " WHERE " + DatabaseHelper.CARD_ISDEFAULTUSE + " = 1";

        Cursor cursor = db.rawQuery(query, null);

        if(cursor.moveToNext()){
            return populateCards(cursor);
        }
        return null;
    }

    /**
     * Update card number, expiration, cvv on the table
     * @param pojoPayment
     * @param id
     * @return
     */
    public long updateCardInfo(POJOPaymentCardModel pojoPayment, int id){
        ContentValues values = new ContentValues();
        SQLiteDatabase db = new DatabaseHelper().getWritableDatabase();

        values.put(DatabaseHelper.CARD_NUMBER, pojoPayment.CardNumber);
        values.put(DatabaseHelper.CARD_EXPIRATION, pojoPayment.ExpirationDate);
        values.put(DatabaseHelper.CARD_CVV, pojoPayment.CVV);

        // The row is found by pojoPayment.CardName, and the name and default flag stay unchanged;
        // the result is the number of rows changed, 0 when no card has that name.
        return db.update(DatabaseHelper.TBL_CARD_PAYMENT, values, DatabaseHelper.CARD_NAME + " = ? ", new String[]{String.valueOf(pojoPayment.CardName)});
    }

    public String getDefaultFirst(){
        String query = "";

        SQLiteDatabase db = new DatabaseHelper().getWritableDatabase();
        query = "SELECT * FROM " + DatabaseHelper.TBL_CARD_PAYMENT + " WHERE " + DatabaseHelper.CARD_ISDEFAULTUSE + " = 1";

        Cursor cursor = db.rawQuery(query, null);

        // Gives the first default row's name, or null when no row has flag 1.
        if(cursor.moveToNext()){
            System.out.println("Default card " + populateCards(cursor).CardName);
            return populateCards(cursor).CardName;
        }
        return null;
    }

    /**
     * Update particular registered own card
     * To revert last default card
     * @return
     */
    public long updateDefaultCard(String cardName){
        ContentValues revertValue = new ContentValues();
        ContentValues value = new ContentValues();

        SQLiteDatabase db = new DatabaseHelper().getWritableDatabase();

        // Clearing runs before setting, so when cardName is already the default it is cleared and
        // then set again, ending at 1.
        revertValue.put(DatabaseHelper.CARD_ISDEFAULTUSE, 0);
        String lastDefault = getDefaultFirst();
        if (lastDefault != null) {
            // Only rows with the previous default's name are reset; this step is skipped when
            // there is no default.
            db.update(DatabaseHelper.TBL_CARD_PAYMENT, revertValue,
                    DatabaseHelper.CARD_NAME + " = ? ", new String[]{ lastDefault });
        }

        value.put(DatabaseHelper.CARD_ISDEFAULTUSE, 1);
        // The name is written back to the same value it is matched on. If no card has cardName, 0
        // is returned after the old default was already cleared, leaving no default card.
        value.put(DatabaseHelper.CARD_NAME, cardName);
        return db.update(DatabaseHelper.TBL_CARD_PAYMENT, value,
                DatabaseHelper.CARD_NAME + " = ? ", new String[]{ cardName });
    }
}
