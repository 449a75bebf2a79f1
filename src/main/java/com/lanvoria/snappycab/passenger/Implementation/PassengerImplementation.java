/*
 * Serves as the passenger screen's presenter: each request method builds one network AsyncTask
 * from the Services package and hands it the context, activity and views, plus the rider model for
 * most calls. Success is handled inside those tasks, and this class only handles failure. Every
 * method except riderEvent and the two stop methods starts a fresh worker thread that launches the
 * task and then blocks on get with a deadline, so the calling thread never waits. On any failure
 * the task is cancelled and an error is posted back to the UI thread. Each task is kept in a
 * field, and riderStopManualPlace and stopSearchPlace read those fields to cancel the latest
 * address or place-search task.
 */
package com.lanvoria.snappycab.passenger.Implementation;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.lanvoria.snappycab.passenger.Activity.SnappyHomeActivity;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.POJOTokenModel;
import com.lanvoria.snappycab.passenger.Presenter.PassengerPresenter;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.Services.SnappyAutoCompletePlacesService;
import com.lanvoria.snappycab.passenger.Services.SnappyChangeAvatarService;
import com.lanvoria.snappycab.passenger.Services.SnappyChangePasswordService;
import com.lanvoria.snappycab.passenger.Services.SnappyPromoCodeService;
import com.lanvoria.snappycab.passenger.Services.SnappyRatingDriverService;
import com.lanvoria.snappycab.passenger.Services.SnappyRiderBookConfigService;
import com.lanvoria.snappycab.passenger.Services.SnappyRiderBookDelService;
import com.lanvoria.snappycab.passenger.Services.SnappyRiderCancelService;
import com.lanvoria.snappycab.passenger.Services.SnappyRiderDetailsService;
import com.lanvoria.snappycab.passenger.Services.SnappyRiderEventService;
import com.lanvoria.snappycab.passenger.Services.SnappyRiderGeoService;
import com.lanvoria.snappycab.passenger.Services.SnappyRiderGetAddressService;
import com.lanvoria.snappycab.passenger.Services.SnappyRiderPriceCheckDirectionService;
import com.lanvoria.snappycab.passenger.Services.SnappyRiderSendMessageService;
import com.lanvoria.snappycab.passenger.Services.SnappyRiderTripHistoryService;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;

import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;

public class PassengerImplementation implements PassengerPresenter {

    public PassengerView passengerView;
    public LoginView loginView;
    /**
     * Must be an Activity: every failure path casts it to Activity to reach runOnUiThread, and
     * would throw ClassCastException otherwise.
     */
    public Context context;
    public Activity activity;
    /**
     * Written on a search worker thread but read by stopSearchPlace on another; volatile makes the
     * newest task visible to that reader without locking.
     */
    public volatile SnappyAutoCompletePlacesService searchPlaceAPI;
    /**
     * Each service field holds the task its method started most recently, and a second call
     * overwrites it. Only serviceAddress and searchPlaceAPI are read by another method, the stop
     * methods.
     */
    public SnappyRiderDetailsService serviceDetails;
    public SnappyRiderGeoService serviceGeo;
    public SnappyRiderGetAddressService serviceAddress;
    public SnappyRiderPriceCheckDirectionService serviceCheckDirection;
    public SnappyRiderBookConfigService serviceConfig;
    public SnappyRiderTripHistoryService serviceHistory;
    public SnappyRiderBookDelService serviceBookDelivery;
    public SnappyRiderEventService serviceEvent;
    public SnappyRatingDriverService serviceRate;
    public SnappyPromoCodeService servicePromoCode;
    public SnappyRiderSendMessageService serviceSendMsg;
    public SnappyChangeAvatarService serviceAvatar;
    public SnappyChangePasswordService serviceChangePassword;
    public SnappyRiderCancelService serviceCancel;

    /**
     * Only stores references; nothing starts until a request method is called.
     */
    public PassengerImplementation(Context context, Activity activity, PassengerView passengerView, LoginView loginView) {
        this.passengerView = passengerView;
        this.context = context;
        this.activity = activity;
        this.loginView = loginView;
    }

    @Override
    public void cancelBook(final POJORiderModel riderModel) {
        // A new thread is needed because get below blocks until the task ends or the deadline
        // passes; blocking here keeps that wait off the caller's thread.
        Thread thread = new Thread() {
            public void run() {
                try {
                    serviceCancel = new SnappyRiderCancelService(context, activity, riderModel, passengerView, loginView);

                    // executeOnExecutor exists from API 11. THREAD_POOL_EXECUTOR lets these tasks
                    // run side by side instead of queuing on AsyncTask's default serial executor,
                    // so a slow call cannot hold up a later one and use up its deadline while
                    // waiting.
                    if (Build.VERSION.SDK_INT >= 11) {
                        serviceCancel.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        serviceCancel.execute();
                    }

                    // 30000 ms is the shortest deadline here: most other calls allow 40000 ms and
                    // riderBookDelivery 240000 ms. Past it, get throws TimeoutException, but the
                    // task keeps running until it is cancelled below.
                    serviceCancel.get(30000, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    // Reached on timeout, on interruption of this thread, or when the task itself
                    // threw (ExecutionException). cancel(true) interrupts a task that is still
                    // running and does nothing to one that has finished. Every one of these cases
                    // shows the same timeout string.
                    serviceCancel.cancel(true);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            passengerView.errorMessage(activity.getString(R.string.error_timeout));
                        }
                    });
                }
            }
        };

        thread.start();
    }

    @Override
    public void changeAvatar(final POJORiderModel riderModel) {
        Thread thread = new Thread() {
            public void run() {
                try {
                    serviceAvatar = new SnappyChangeAvatarService(context, activity, riderModel, passengerView, loginView);

                    if (Build.VERSION.SDK_INT >= 11) {
                        serviceAvatar.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        serviceAvatar.execute();
                    }

                    // Same pattern as cancelBook with a 40 s deadline: 40000 ms passed with
                    // TimeUnit.MILLISECONDS.
                    serviceAvatar.get(40000, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    serviceAvatar.cancel(true);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            passengerView.errorMessage(activity.getString(R.string.error_timeout));
                        }
                    });
                }
            }
        };

        thread.start();
    }

    @Override
    public void changePassword(final POJORiderModel riderModel) {
        Thread thread = new Thread() {
            public void run() {
                try {
                    serviceChangePassword = new SnappyChangePasswordService(context, activity, riderModel, passengerView, loginView);

                    if (Build.VERSION.SDK_INT >= 11) {
                        serviceChangePassword.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        serviceChangePassword.execute();
                    }

                    // Worker blocks here up to 40 s; the password task is cancelled if it has not
                    // finished by then.
                    serviceChangePassword.get(40000, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    serviceChangePassword.cancel(true);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            passengerView.errorMessage(activity.getString(R.string.error_timeout));
                        }
                    });
                }
            }
        };

        thread.start();
    }

    @Override
    public void rateYourDriver(final POJORiderModel riderModel) {
        Thread thread = new Thread() {
            public void run() {
                try {
                    // The argument order differs from cancelBook (passengerView before riderModel)
                    // and must match this service's constructor.
                    serviceRate = new SnappyRatingDriverService(context, activity, passengerView, riderModel, loginView);

                    if (Build.VERSION.SDK_INT >= 11) {
                        serviceRate.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        serviceRate.execute();
                    }

                    serviceRate.get(40000, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    serviceRate.cancel(true);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            passengerView.errorMessage(activity.getString(R.string.error_timeout));
                        }
                    });
                }
            }
        };

        thread.start();
    }

    @Override
    public void riderBookConfig(final POJORiderModel riderModel) {
        // riderModel is not given to this service, which receives only context, activity and the
        // views.
        Thread thread = new Thread() {
            public void run() {
                try {
                    serviceConfig = new SnappyRiderBookConfigService(context, activity, passengerView, loginView);

                    if (Build.VERSION.SDK_INT >= 11) {
                        serviceConfig.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        serviceConfig.execute();
                    }

                    serviceConfig.get(40000, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    // Unlike the other calls, failure here is silent: the task is cancelled and no
                    // message reaches the view.
                    serviceConfig.cancel(true);
                }
            }
        };

        thread.start();
    }

    @Override
    public void riderBookDelivery(final POJORiderModel riderModel) {
        Thread thread = new Thread() {
            public void run() {
                try {
                    serviceBookDelivery = new SnappyRiderBookDelService(context, activity, passengerView, riderModel, loginView);

                    if (Build.VERSION.SDK_INT >= 11) {
                        serviceBookDelivery.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        serviceBookDelivery.execute();
                    }

                    // 240000 ms is 4 minutes, six times the usual 40 s, so a delivery booking gets
                    // much longer before the failure path below runs.
                    serviceBookDelivery.get(240000, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    // This failure path casts activity to SnappyHomeActivity, so riderBookDelivery
                    // needs that activity.
                    serviceBookDelivery.cancel(true);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((SnappyHomeActivity) activity).show_retry_book(activity.getString(R.string.error_timeout));
                            // relativeFindingDriver is a static view on SnappyHomeActivity. It is
                            // emptied and then hidden so the finding-driver display disappears
                            // when the retry prompt is shown.
                            SnappyHomeActivity.relativeFindingDriver.removeAllViews();
                            SnappyHomeActivity.relativeFindingDriver.setVisibility(View.GONE);
                        }
                    });
                }
            }
        };

        thread.start();
    }

    @Override
    public void riderCheckPromoCode(final POJORiderModel riderModel) {
        Thread thread = new Thread() {
            public void run() {
                try {
                    servicePromoCode = new SnappyPromoCodeService(context, activity, riderModel, passengerView, loginView);

                    if (Build.VERSION.SDK_INT >= 11) {
                        servicePromoCode.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        servicePromoCode.execute();
                    }

                    servicePromoCode.get(40000, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    servicePromoCode.cancel(true);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            passengerView.errorMessage(activity.getString(R.string.error_timeout));
                        }
                    });
                }
            }
        };

        thread.start();
    }

    @Override
    public void riderCheckRoute(final POJORiderModel riderModel) {
        Thread thread = new Thread() {
            public void run() {
                try {
                    serviceCheckDirection = new SnappyRiderPriceCheckDirectionService(context, activity, passengerView, riderModel, loginView);

                    if (Build.VERSION.SDK_INT >= 11) {
                        serviceCheckDirection.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        serviceCheckDirection.execute();
                    }

                    serviceCheckDirection.get(40000, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    serviceCheckDirection.cancel(true);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Instead of a text message, the view gets the same rider model that
                            // was sent, through connectionTimeOut.
                            passengerView.connectionTimeOut(riderModel);
                        }
                    });
                }
            }
        };

        thread.start();
    }

    @Override
    public void riderConvertPID(final POJORiderModel riderModel) {
        Thread thread = new Thread() {
            public void run() {
                try {
                    // The geo service takes no activity, but the failure path still uses activity
                    // to load the message string.
                    serviceGeo = new SnappyRiderGeoService(context, riderModel, passengerView, loginView);

                    if (Build.VERSION.SDK_INT >= 11) {
                        serviceGeo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        serviceGeo.execute();
                    }

                    serviceGeo.get(40000, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    serviceGeo.cancel(true);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            passengerView.errorMessage(activity.getString(R.string.error_timeout));
                        }
                    });
                }
            }
        };

        thread.start();
    }

    @Override
    public void riderDetails(final POJOTokenModel tokenModel) {
        Thread thread = new Thread() {
            public void run() {
                try {
                    serviceDetails = new SnappyRiderDetailsService(context, activity, passengerView, loginView);

                    if (Build.VERSION.SDK_INT >= 11) {
                        serviceDetails.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        serviceDetails.execute();
                    }

                    serviceDetails.get(40000, TimeUnit.MILLISECONDS);

                } catch (Exception e) {
                    serviceDetails.cancel(true);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            passengerView.errorMessage(activity.getString(R.string.error_timeout));
                        }
                    });
                }
            }
        };

        thread.start();
    }

    @Override
    public void riderEvent(final POJORiderModel riderModel) {
        // Runs on the calling thread with no worker, deadline or failure handling, so nothing here
        // cancels it or reports its errors. A new call replaces serviceEvent without stopping the
        // earlier task.
        serviceEvent = new SnappyRiderEventService(context, riderModel, passengerView, loginView);

        if (Build.VERSION.SDK_INT >= 11) {
            serviceEvent.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            serviceEvent.execute();
        }
    }

    @Override
    public void riderGetCoords(final POJORiderModel riderModel) {
        Thread thread = new Thread() {
            public void run() {
                try {
                    serviceAddress = new SnappyRiderGetAddressService(context, activity, riderModel, passengerView, loginView);

                    if (Build.VERSION.SDK_INT >= 11) {
                        serviceAddress.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        serviceAddress.execute();
                    }

                    // The CancellationException catch must come before the general Exception one,
                    // or Java rejects it as unreachable. It separates a deliberate stop through
                    // riderStopManualPlace from a real failure, so only real failures reach
                    // connectionTimeOut.
                    serviceAddress.get(40000, TimeUnit.MILLISECONDS);
                } catch (CancellationException e) {
                    // stopped by riderStopManualPlace: not a timeout, nothing to ask again
                } catch (Exception e) {
                    // A timeout or task error lands here; the view receives the rider model rather
                    // than a message, the same way as in riderCheckRoute.
                    serviceAddress.cancel(true);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            passengerView.connectionTimeOut(riderModel);
                        }
                    });
                }
            }
        };

        thread.start();
    }

    @Override
    public void riderHistoryList(final POJORiderModel riderModel) {
        Thread thread = new Thread() {
            public void run() {
                try {
                    // Fetches trip history with the usual 40 s deadline; a failure shows the
                    // timeout string just like a real timeout.
                    serviceHistory = new SnappyRiderTripHistoryService(context, activity, riderModel, passengerView, loginView);

                    if (Build.VERSION.SDK_INT >= 11) {
                        serviceHistory.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        serviceHistory.execute();
                    }

                    serviceHistory.get(40000, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    serviceHistory.cancel(true);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            passengerView.errorMessage(activity.getString(R.string.error_timeout));
                        }
                    });
                }
            }
        };

        thread.start();
    }

    @Override
    public void riderSendMessageToDriver(final POJORiderModel riderModel) {

        Thread thread = new Thread() {
            public void run() {
                try {
                    // The message task gets 40 s. A late result after cancellation goes to the
                    // task's cancelled path, not its normal completion.
                    serviceSendMsg = new SnappyRiderSendMessageService(context, activity, riderModel, passengerView, loginView);

                    if (Build.VERSION.SDK_INT >= 11) {
                        serviceSendMsg.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        serviceSendMsg.execute();
                    }

                    serviceSendMsg.get(40000, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    serviceSendMsg.cancel(true);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            passengerView.errorMessage(activity.getString(R.string.error_timeout));
                        }
                    });
                }
            }
        };

        thread.start();
    }

    @Override
    public void riderStopManualPlace(final POJORiderModel riderModel) {
        // Null until riderGetCoords has run once. Only the latest address task is cancelled; its
        // worker's get then throws CancellationException, which riderGetCoords catches without
        // showing an error.
        if (serviceAddress != null) serviceAddress.cancel(true);
    }

    @Override
    public void searchPlace(final POJORiderModel riderModel) {
        Thread thread = new Thread() {
            public void run() {
                // The task is kept both in a local variable and in the shared field. The catch
                // below cancels the local copy, so if a newer search has already replaced
                // searchPlaceAPI, an old thread's timeout cancels only its own task and not the
                // newer one.
                final SnappyAutoCompletePlacesService task = searchPlaceAPI = new SnappyAutoCompletePlacesService(context, activity, riderModel, passengerView, loginView);
                try {
                    if (Build.VERSION.SDK_INT >= 11) {
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        task.execute();
                    }

                    // Unlike riderGetCoords there is no separate CancellationException catch, so a
                    // cancel through stopSearchPlace also reaches the catch below.
                    task.get(40000, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    task.cancel(true);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            passengerView.errorMessage(activity.getString(R.string.error_timeout));
                        }
                    });
                }
            }
        };

        thread.start();
    }

    @Override
    public void stopSearchPlace() {
        // Cancels only the task most recently stored by searchPlace; earlier searches still
        // running are left alone.
        if (searchPlaceAPI != null) searchPlaceAPI.cancel(true);
    }
}
