/*
 * Acts as a wide container with one slot for each request or response shape, along with a Module
 * string. Nothing in this class ties the Module value to which slots are filled. Each field is a
 * public reference that stays null until assigned, so a reader must check that the expected slot
 * is non-null before using it. Several types fill more than one slot, for example
 * POJOSearchPlaceReturnModel, POJOLatLngAddress and POJOPIdReturn, so the field name, not the
 * type, tells those slots apart.
 */
package com.lanvoria.snappycab.passenger.Model;

import com.lanvoria.snappycab.passenger.Model.GET.POJOCheckPlaceReturnModel;
import com.lanvoria.snappycab.passenger.Model.GET.POJOJobHistoryModel;
import com.lanvoria.snappycab.passenger.Model.GET.POJOSearchPlaceReturnModel;
import com.lanvoria.snappycab.passenger.Model.PID.POJOPIdReturn;
import com.lanvoria.snappycab.passenger.Model.PID.POJOPidConvertModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOBookingModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOCancelModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOChangeImageModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOChangePasswordModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOEventPostModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOLatLngAddress;
import com.lanvoria.snappycab.passenger.Model.POST.POJOLoginModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOPaymentCardModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOPromoCodeModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJORatingModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJORegistrationModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJOSendMessageModel;

import java.util.List;

public class POJORiderModel {
    public String Module;
    public List<POJONotificationModel> notificationList;

    public POJORegistrationModel registrationModel;
    public POJOLoginModel loginModel;
    public POJODetailsModel detailsModel;
    public POJOFindPlaceModel findPlaceModel;
    /**
     * Holds one POJOSearchPlaceReturnModel, while searchPlaceListModel holds a list of the same
     * type.
     */
    public POJOSearchPlaceReturnModel pojoPIDModel;
    public List<POJOSearchPlaceReturnModel> searchPlaceListModel;
    public POJOCheckPlaceReturnModel checkPlaceModel;
    /**
     * Declares two fields of one type together, and each must be set separately.
     */
    public POJOLatLngAddress latLngToAddress,coordPlaceReturn;
    /**
     * Declares two POJOPIdReturn slots that are told apart only by name.
     */
    public POJOPIdReturn pojoLatLongReturn,pojoLocationPIDModel;
    public POJOBookingModel bookingModel;
    public POJOEventPostModel eventModel;
    public POJOCancelModel pojoCancelModel;
    public POJOSendMessageModel sendMessageModel;
    public POJOEventReturnModel eventReturnModel;
    public POJORatingModel ratingModel;
    public POJOPaymentCardModel paymentCardModel;
    public POJOPidConvertModel PidModel;
    public POJOChangeImageModel changeImageModel;
    public POJOChangePasswordModel changePasswordModel;
    /**
     * historyInfoModel holds a single entry, and historyModel on the next line holds a list of the
     * same type.
     */
    public POJOJobHistoryModel historyInfoModel;
    public List<POJOJobHistoryModel> historyModel;
    public POJODateSearchModel searchDateHistoryModel;
    public POJOPromoCodeModel pojoPromoCodeModel;

    /**
     * Holds stations as a List, whereas POJOEventReturnModel holds them as an array.
     */
    public List<POJOStationModel> stationModels;
    public POJOConfigModel configModel;
}
