/*
 * Lets the passenger fix a pickup or drop-off point by panning a map under a fixed centre pin. The
 * chosen point and its resolved address are stored in the application-wide session manager, and
 * then the home screen opens. The "mode" extra read in initialize chooses the pin image, the
 * search text and whether the delivery contact form is shown. onMapReady centres the camera, and
 * every camera-idle event sends the map target to the passenger presenter; its coordsResult
 * callback fills in the address and enables the confirm button. onResume builds and connects a
 * Play services location client, and onPause removes its updates and disconnects it.
 */
package com.lanvoria.snappycab.passenger.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lanvoria.snappycab.passenger.Fragment.HomeFragment;
import com.lanvoria.snappycab.passenger.Implementation.LoginImplementation;
import com.lanvoria.snappycab.passenger.Implementation.PassengerImplementation;
import com.lanvoria.snappycab.passenger.Model.Error.POJOErrorModel;
import com.lanvoria.snappycab.passenger.Model.PID.POJOPIdReturn;
import com.lanvoria.snappycab.passenger.Model.POJORiderModel;
import com.lanvoria.snappycab.passenger.Model.POJOTokenModel;
import com.lanvoria.snappycab.passenger.Model.POST.POJODeliveryModel;
import com.lanvoria.snappycab.passenger.Presenter.LoginPresenter;
import com.lanvoria.snappycab.passenger.Presenter.PassengerPresenter;
import com.lanvoria.snappycab.passenger.R;
import com.lanvoria.snappycab.passenger.SnappyCabApplication;
import com.lanvoria.snappycab.passenger.Utility.CustomToast;
import com.lanvoria.snappycab.passenger.Utility.UtilityFunction;
import com.lanvoria.snappycab.passenger.View.LoginView;
import com.lanvoria.snappycab.passenger.View.PassengerView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import com.squareup.picasso.Picasso;
import androidx.fragment.app.Fragment;

public class ManualPlacePinActivity extends FragmentActivity
		implements View.OnClickListener, OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener, PassengerView,
		LoginView {

	/**
	 * btnUseLocation is the confirm button; disable_button and enable_button always change its
	 * background and its enabled state together.
	 */
	public Button btnUseLocation, btnSaveDeliveryInfo;

	/**
	 * mode holds the "mode" extra and drives nearly every branch below; resolvedAddress is the
	 * text last decoded in coordsResult and is written to the session when the location is used.
	 */
	public String tag, resolvedAddress, mode;
	public TextView textSearch, textViewLocationResult;
	public ProgressBar loadingLocation;
	public LinearLayout headerDeliveryDialog, linearDeliveryInfo,
			linearSearchClickable,linearForm;
	public ImageView btnBack, imgViewMyCurrentLocation, imageViewPointLocation,imgPaymentUnticked,imgPaymentTicked;


	/**
	 * originInfo, destinationInfo and current_location come from the session manager; the code
	 * expects String values under keys such as "pickup_lat", "dest_lat" and "last_lat" and parses
	 * them with Double.parseDouble.
	 */
	public HashMap<String, Object> originInfo, destinationInfo,current_location,deliveryInfo,deliveryHash;
	/**
	 * returnLocation is the point written to the session as origin or destination, and
	 * current_selected_location is the point sent for address lookup; onCameraIdle recreates both
	 * on every idle event.
	 */
	public POJOPIdReturn returnLocation,current_selected_location;
	public POJORiderModel riderModel;
	public EditText editTextNoteToDriver, editTextContactName, editTextContactNumber;
	/**
	 * drawableLoad is the resource shown as the centre pin; tick mirrors the payment checkbox (1
	 * ticked, 0 unticked) and is copied into RecieverCharge by saveDeliveryInfo.
	 */
	public int drawableLoad, tick=0;

	public GoogleApiClient mGoogleApiClient;
	public Location last_location;
	public LocationRequest locationRequest;
	// Google Map
	public GoogleMap googleMap;
	public SupportMapFragment supportMapFragment;
	/**
	 * Camera target from the most recent idle event, copied into both lookup points.
	 */
	public double latitude, longitude;


	/**
	 * Request code passed to ActivityCompat.requestPermissions in setupLocation.
	 */
	public static final int PERMISSION_REQUEST_CODE = 1;

	public PassengerPresenter passengerPresenter;
	public LoginPresenter loginPresenter;

	public Fragment fragment;

	public Typeface typeface;
	/**
	 * Captured once per instance and compared with JELLY_BEAN to choose between
	 * setBackgroundDrawable and setBackground.
	 */
	public final int sdk = Build.VERSION.SDK_INT;
	/**
	 * Initial camera target set in onMapReady; the my-location button moves the camera back to
	 * this same point.
	 */
	public LatLng startPosition;

	public UtilityFunction utilityFunction;
	public FirebaseAnalytics firebaseAnalytics;
	public CustomToast toast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual_pin);
		initialize();

	}

	/**
	 * After the default back handling, opens the home activity with FLAG_ACTIVITY_CLEAR_TOP, so an
	 * existing home instance in the task is brought forward and the activities above it are
	 * cleared.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i = new Intent(this, SnappyHomeActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}


	/**
	 * Binds views, reads session state and configures the screen from the "mode" extra.
	 * deliveryInfo() must run before the mode branch, because that branch changes the visibility
	 * of linearDeliveryInfo, linearForm and btnSaveDeliveryInfo, which deliveryInfo() assigns.
	 */
	private void initialize() {
		firebaseAnalytics = FirebaseAnalytics.getInstance(this);
		utilityFunction = new UtilityFunction(this);
		toast = new CustomToast(this);
		typeface  = Typeface.createFromAsset(getAssets(),"helvetica.ttf");

		// stop calibrating the map
		SnappyCabApplication.snappySessionManager.setIsCalibrateMap(false);
		// Read before deliveryInfo() runs, which takes "receive_payment", "note_partner",
		// "contact_name" and "contact_no" from this map.
		deliveryInfo = SnappyCabApplication.snappySessionManager.getDeliveryInfo();
		// remove current fragment from display
		if (fragment != null) {
			// perform fragment removal
			FragmentTransaction ts = getSupportFragmentManager().beginTransaction();
			ts.remove(fragment);
			ts.commit();
		}

		current_location = SnappyCabApplication.snappySessionManager
				.getLastKnownLocation();

		final Bundle bundle = this.getIntent().getExtras();

		// Keeps the soft keyboard hidden when the screen opens, even though the layout contains
		// edit texts.
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		loadingLocation = (ProgressBar) findViewById(R.id.loadingLocation);
		headerDeliveryDialog = (LinearLayout) findViewById(R.id.headerDeliveryDialog);
		// SRC_IN tints only the pixels the spinner draws, so its indeterminate drawable shows in
		// black.
		loadingLocation
				.getIndeterminateDrawable()
				.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
		textSearch = (TextView) findViewById(R.id.textSearch);
		textViewLocationResult = (TextView) findViewById(R.id.textViewLocationResult);
		imageViewPointLocation = (ImageView) findViewById(R.id.imageViewPointLocation);

		linearSearchClickable = (LinearLayout) findViewById(R.id.linearSearchClickable);
		textSearch.setOnClickListener(this);
		linearSearchClickable.setOnClickListener(this);

		btnUseLocation = (Button) findViewById(R.id.btnUseLocation);

		deliveryInfo();

		// With no extras mode stays "", no branch below matches, and onMapReady falls back to the
		// last known location.
		mode ="";
		if (bundle != null) {
			mode = bundle.getString("mode");
			System.out.println("Current Mode "+ mode);
			// pick up
			if (mode.equals("origin") || mode.equals("default")) {
				textSearch.setText("Seach Pick Up Location");
				drawableLoad = R.drawable.current_pin;
				headerDeliveryDialog.setVisibility(View.GONE);
				linearDeliveryInfo.setVisibility(View.GONE);
				linearForm.setVisibility(View.GONE);
				btnSaveDeliveryInfo.setVisibility(View.GONE);


			} else if (mode.equals("destination")) {
				textSearch.setText("Search Drop Off Location");
				drawableLoad = R.mipmap.drop_off;
				btnSaveDeliveryInfo.setVisibility(View.GONE);
				headerDeliveryDialog.setVisibility(View.GONE);
				linearDeliveryInfo.setVisibility(View.VISIBLE);
				linearForm.setVisibility(View.VISIBLE);

			} else {
				// Any mode other than origin, default or destination lands here: "pickup" is
				// handled as pickup, and every other value as drop-off. These modes reopen a point
				// already chosen, so the label is prefilled with the stored address.
				if(mode.equals("pickup")) {
					textSearch.setText("Seach Pick Up Location");
					tag = "pickup";
					drawableLoad = R.drawable.current_pin;
					headerDeliveryDialog.setVisibility(View.GONE);
					linearDeliveryInfo.setVisibility(View.GONE);
					linearForm.setVisibility(View.GONE);
					btnSaveDeliveryInfo.setVisibility(View.GONE);

					textViewLocationResult
							.setText(SnappyCabApplication.snappySessionManager
									.getOriginAddress());
				}else{

					textSearch.setText("Search Drop Off Location");
					drawableLoad = R.mipmap.drop_off;
					tag = "dropoff";
					headerDeliveryDialog.setVisibility(View.GONE);
					btnSaveDeliveryInfo.setVisibility(View.GONE);
					linearDeliveryInfo.setVisibility(View.VISIBLE);
					linearForm.setVisibility(View.VISIBLE);

					textViewLocationResult
							.setText(SnappyCabApplication.snappySessionManager
									.getDestinationAddress());
				}

			}
			// Picasso loads the pin resource id into the fixed centre image; this only happens
			// when extras were supplied.
			Picasso.get().load(drawableLoad)
					.into(imageViewPointLocation);
		}

		// The map loads asynchronously and onMapReady is called later; mode has already been set
		// by this point, and onMapReady depends on it.
		supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		supportMapFragment.getMapAsync(this);

		originInfo = SnappyCabApplication.snappySessionManager.getOrigin();
		destinationInfo = SnappyCabApplication.snappySessionManager
				.getDestination();

		imgViewMyCurrentLocation = (ImageView) findViewById(R.id.imgViewMyCurrentLocation);
		btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		btnUseLocation.setOnClickListener(this);
		imgViewMyCurrentLocation.setOnClickListener(this);
		btnUseLocation.setTypeface(typeface);

		textSearch.setOnClickListener(this);

		// The presenters report back through the PassengerView and LoginView methods this activity
		// implements, chiefly coordsResult, errorMessage and connectionTimeOut.
		loginPresenter = new LoginImplementation(this, this, this, this);
		passengerPresenter = new PassengerImplementation(this, this, this, this);


		// Runs validatePersonName on the typed name each time the contact name field loses focus.
		editTextContactName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					utilityFunction.validatePersonName(editTextContactName
							.getText().toString());
				}
			}
		});



		// Editing Contact Name Fields
		editTextContactName.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(30)});



		// Checking Contact Number
		editTextContactNumber.addTextChangedListener(new TextWatcher() {

			// Clears a lone leading zero, so the number can never start with "0"; typing "0"
			// empties the field, while "10" stays because its length is 2.
			public void afterTextChanged(Editable editable) {
				if ((editable.toString().length() == 1)
						&& (editable.toString().startsWith("0")))
					editable.clear();
			}

			public void beforeTextChanged(CharSequence s,
										  int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s,
									  int start, int before, int count) {

				// The button is enabled only while both the number and the name are non-empty; the
				// name watcher below repeats this rule, so whichever field changes last decides.
				if ((s.toString().length() <= 0)
						|| (editTextContactName.getText().length() <= 0)) {
					disable_button();
				} else {
					enable_button();

				}
			}
		});


		// Checking Contact Name
		editTextContactName.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable editable) {

			}

			public void beforeTextChanged(CharSequence s,
										  int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s,
									  int start, int before, int count) {
				// Mirror of the number watcher: an empty name or an empty number disables the
				// button.
				if ((s.toString().length() <= 0)
						|| (editTextContactNumber.getText().length() <= 0)) {
					disable_button();
				} else {
					enable_button();

				}
			}
		});


		// For fresh selections the label is cleared, the button disabled, and a lookup started
		// from the session's last known location; "pickup" and "dropoff" skip this because their
		// label was prefilled from the stored address.
		if(mode.equals("origin") || mode.equals("destination") || mode.equals("default")) {


			try {
				// disable the button
				textViewLocationResult.setText("");
				disable_button();

				SnappyCabApplication.snappySessionManager.setIsCalibrateMap(false);

				returnLocation = new POJOPIdReturn();
				// A missing key gives a null String and parseDouble throws NullPointerException,
				// which the catch below absorbs, so the screen still opens without an initial
				// lookup.
				returnLocation.Lat = Double.parseDouble((String) current_location
						.get("last_lat"));
				returnLocation.Lng = Double.parseDouble((String) current_location
						.get("last_lng"));

				riderModel = new POJORiderModel();
				riderModel.pojoLatLongReturn = returnLocation;
				passengerPresenter.riderGetCoords(riderModel);


			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}


	}



	/**
	 * Binds the delivery form, installs its input filters, and prefills it from the deliveryInfo
	 * map. The text watchers are attached later in initialize, so these prefills do not toggle the
	 * button.
	 */
	private void deliveryInfo() {
		linearDeliveryInfo = (LinearLayout) findViewById(R.id.linearDeliveryInfo);
		linearForm = (LinearLayout) findViewById(R.id.linearForm);
		btnSaveDeliveryInfo = (Button) findViewById(R.id.btnSaveDeliveryInfo);
		editTextNoteToDriver = (EditText) findViewById(R.id.editTextNoteToDriver);
		editTextContactName = (EditText) findViewById(R.id.editTextContactName);
		editTextContactNumber = (EditText) findViewById(R.id.editTextContactNumber);
		imgPaymentTicked =(ImageView) findViewById(R.id.imgPaymentTicked);
		imgPaymentUnticked =(ImageView) findViewById(R.id.imgPaymentUnticked);

		// The first filter accepts a typed or pasted chunk only if it is all digits; a paste of
		// "12a" is rejected as a whole. The LengthFilter then caps the field at 10 digits,
		// matching the exact-length check made before saving.
		editTextContactNumber.setFilters(new InputFilter[]{
				new InputFilter() {
					@Override
					public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

						if(source.equals("")){ // for backspace
							return source;
						}
						if(source.toString().matches("[0-9]+")){
							return source;
						}
						return "";
					}
				},
				new InputFilter.LengthFilter(10)
		});

		// Note filter: chunks containing surrogate or non-spacing-mark characters are dropped, and
		// a null return keeps other input as typed; the LengthFilter caps the note at 150
		// characters.
		editTextNoteToDriver.setFilters(new InputFilter[]{
				new InputFilter() {
					@Override
					public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

						if(source.equals("")){ // for backspace
							return source;
						}
						// Scans only the inserted range start..end; a single offending character,
						// such as half of an emoji's surrogate pair, rejects the whole chunk.
						for (int i = start; i < end; i++) {
							int type = Character.getType(source.charAt(i));
							if (type == Character.SURROGATE || type == Character.NON_SPACING_MARK) {
								return "";
							}
						}
						if (source != null && ("").contains("" + source)) {
							return "";
						}
						return null;
					}
				},
				new InputFilter.LengthFilter(150){}
		});

		// The cast requires an Integer under "receive_payment"; 1 shows the ticked image and sets
		// tick to 1, and any other value shows it unticked.
		if((int)deliveryInfo.get("receive_payment") == 1){
			imgPaymentTicked.setVisibility(View.VISIBLE);
			imgPaymentUnticked.setVisibility(View.GONE);
			tick =1;
		}else {
			imgPaymentTicked.setVisibility(View.GONE);
			imgPaymentUnticked.setVisibility(View.VISIBLE);
			tick =0;
		}
		editTextNoteToDriver.setText((String) deliveryInfo.get("note_partner"));
		editTextContactName.setText((String) deliveryInfo.get("contact_name"));

		// contact_no is read as a Long, and 0 means no number: the field is left empty instead of
		// showing "0".
		if((long)deliveryInfo.get("contact_no") != 0){
			editTextContactNumber.setText(""+(long)deliveryInfo.get("contact_no"));
		}else {
			editTextContactNumber.setText("");
		}


		// The two images act as one checkbox: tapping the visible one hides it, shows the other
		// and updates tick.
		imgPaymentUnticked.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				imgPaymentTicked.setVisibility(View.VISIBLE);
				imgPaymentUnticked.setVisibility(View.GONE);
				tick =1 ;

			}
		});

		imgPaymentTicked.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				imgPaymentTicked.setVisibility(View.GONE);
				imgPaymentUnticked.setVisibility(View.VISIBLE);
				tick = 0;
			}
		});

	}


	// Override methods


	@Override
	public void onClick(View v) {

		// Dispatches clicks by view id; textSearch and linearSearchClickable share the same rules,
		// because both open the place search.
		switch (v.getId()) {

			// In drop-off modes, search opens at once if both contact fields are empty. If both
			// are filled and the number has 10 digits, the info is saved and search opens 1.5 s
			// later. Any other case gives a toast: a name with no number shows missing_fields, and
			// "12345" shows mobile_invalid.
			case R.id.textSearch:
				if (mode.equals("destination") || mode.equals("dropoff")){

					if (editTextContactNumber.getText().length() == 0  && editTextContactName.getText().length() == 0){
						gotoActivitySearch();
					}else if(editTextContactNumber.getText().length() > 0 && editTextContactName.getText().length() > 0){

						if (editTextContactNumber.getText().length() == 10) {

							saveDeliveryInfo();

							// The delayed navigation is run by a java.util.Timer task 1500 ms
							// after saving.
							Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									gotoActivitySearch();

								}
							}, 1500);
						}else {
							toast.showToast(getString(R.string.mobile_invalid), true);
						}
					}else {
						toast.showToast(getString(R.string.missing_fields), true);
					}


				}else {
					System.out.println("Manual Test "+mode);
					gotoActivitySearch();

				}
				break;


			// Same validation and delayed navigation as the textSearch case.
			case R.id.linearSearchClickable:
				if (mode.equals("destination") || mode.equals("dropoff")){
					if (editTextContactNumber.getText().length() == 0  && editTextContactName.getText().length() == 0){
						gotoActivitySearch();
					}else if(editTextContactNumber.getText().length() > 0 && editTextContactName.getText().length() > 0){

						if (editTextContactNumber.getText().length() == 10) {

							saveDeliveryInfo();

							Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									gotoActivitySearch();

								}
							}, 1500);
						}else {
							toast.showToast(getString(R.string.mobile_invalid), true);
						}
					}else {
						toast.showToast(getString(R.string.missing_fields), true);
					}
				}else {
					System.out.println("Manual Test "+mode);
					gotoActivitySearch();

				}
				break;

			// Opens the home activity with the same CLEAR_TOP intent that onBackPressed uses.
			case R.id.btnBack:
				Intent intent = new Intent(this, SnappyHomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				this.startActivity(intent);
				break;



			// Recentres on startPosition at zoom 15.5, then sets both lookup points to the
			// session's last known location. That location is stored as origin or destination
			// depending on mode, and a lookup is requested. Any NullPointerException here is
			// swallowed.
			case R.id.imgViewMyCurrentLocation:

				try {


					riderModel = new POJORiderModel();
					returnLocation = new POJOPIdReturn();


					googleMap.moveCamera(CameraUpdateFactory
							.newCameraPosition(new CameraPosition.Builder()
									.target(startPosition)
									.zoom(15.5f).build()));

					// current_selected_location is only created in onCameraIdle, so this needs at
					// least one idle event to have run first; the camera move above also leads to
					// a later idle event with its own lookup.
					current_selected_location.Lat = Double.parseDouble((String) current_location
							.get("last_lat"));
					current_selected_location.Lng = Double.parseDouble((String) current_location
							.get("last_lng"));

					returnLocation.Lat = Double.parseDouble((String) current_location
							.get("last_lat"));
					returnLocation.Lng = Double.parseDouble((String) current_location
							.get("last_lng"));

					if (mode.equals("origin")) {
						SnappyCabApplication.snappySessionManager
								.setOrigin(returnLocation);
					} else {
						SnappyCabApplication.snappySessionManager
								.setDestination(returnLocation);
					}

					riderModel.pojoLatLongReturn = current_selected_location;
					passengerPresenter.riderGetCoords(riderModel);
				} catch (NullPointerException e) {
				}
				break;

			// Re-reads the last known location before acting. Drop-off modes validate the contact
			// fields, save them and leave after 1.5 s; pickup modes call useLocation at once.
			case R.id.btnUseLocation:

				try {

					current_location = SnappyCabApplication.snappySessionManager
							.getLastKnownLocation();

					if (mode.equals("destination") || mode.equals("dropoff")) {



						// Checks the number's first character before the emptiness and length
						// checks; a failure shows the same mobile_invalid toast as a wrong length.
						if(UtilityFunction.validateFirstCharacter(editTextContactNumber.getText().toString())){

							if (editTextContactNumber.getText().length() != 0  && editTextContactName.getText().length() !=0){

								if (editTextContactNumber.getText().length() == 10) {

									saveDeliveryInfo();

									// After 1500 ms the task marks a manual place as chosen,
									// writes the address and point to the session, and opens home
									// with "index" 0, matching useLocation.
									Timer timer = new Timer();
									timer.schedule(new TimerTask() {
										@Override
										public void run() {
											SnappyCabApplication.snappySessionManager
													.setHasChoosenManualPlace(true);

											if (mode.equals("origin")
													|| mode.equals("pickup") || mode.equals("default")) {
												SnappyCabApplication.snappySessionManager
														.setOriginAddress("");
												SnappyCabApplication.snappySessionManager
														.setOriginAddress(resolvedAddress);

												SnappyCabApplication.snappySessionManager
														.setOrigin(returnLocation);
											} else {
												SnappyCabApplication.snappySessionManager
														.setDestinationAddress("");
												SnappyCabApplication.snappySessionManager
														.setDestinationAddress(resolvedAddress);
												SnappyCabApplication.snappySessionManager
														.setDestination(returnLocation);
											}

											Intent intent = new Intent(
													ManualPlacePinActivity.this,
													SnappyHomeActivity.class);

											Bundle data = new Bundle();
											data.putInt("index", 0);
											intent.putExtras(data);

											startActivity(intent);
										}
									}, 1500);

								}else {
									toast.showToast(getString(R.string.mobile_invalid), true);
								}


							}else {
								toast.showToast(getString(R.string.missing_fields), true);
							}
						}else {
							toast.showToast(getString(R.string.mobile_invalid), true);
						}


					} else if (mode.equals("origin") || mode.equals("pickup") || mode.equals("default")) {
						useLocation();
					}
				} catch (NullPointerException  e) {
					e.printStackTrace();
				}


				break;

			default:
				break;

		}

	}

	/**
	 * Forwards the current mode so the search screen edits the same point; CLEAR_TOP brings
	 * forward an existing search instance in the task.
	 */
	private void gotoActivitySearch(){

		Intent intent = new Intent(this, SearchPlaceActivity.class);
		Bundle data = new Bundle();
		data.putString("mode", mode);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(data);
		startActivity(intent);
	}


	/**
	 * Builds a delivery model from the form and stores it in the session. Every caller first
	 * requires exactly 10 digits, so parseLong gets a non-empty value of at most 9999999999, which
	 * fits in a long.
	 */
	private void saveDeliveryInfo()  {
		POJODeliveryModel model = new POJODeliveryModel();

		long mob = Long.parseLong(editTextContactNumber.getText().toString());

		model.NoteToRider = editTextNoteToDriver.getText().toString();
		model.ContactName = editTextContactName.getText().toString();
		model.ContactNumber = mob;
		model.RecieverCharge = tick ;

		SnappyCabApplication.snappySessionManager.setDeliveryInfo(model);
	}



	/**
	 * Registers the idle listener, applies the raw map style, disables zoom controls, rotation and
	 * tilt, then moves the camera to startPosition. That move raises the first idle event and so
	 * the first address lookup.
	 */
	@Override
	public void onMapReady(GoogleMap map) {
		try {

			googleMap = map;
			googleMap
					.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
						@Override
						public void onCameraIdle() {
							// On each idle event the label is cleared, the spinner shown, the
							// button disabled and calibration marked on. A model tagged
							// "get_latlng_address" is then built for the camera target.
							latitude = 0;
							longitude = 0;
							latitude = googleMap.getCameraPosition().target.latitude;
							longitude = googleMap.getCameraPosition().target.longitude;

							current_selected_location = new POJOPIdReturn();
							returnLocation = new POJOPIdReturn();
							textViewLocationResult.setText("");
							HomeFragment.has_current_process = true;
							loadingLocation.setVisibility(View.VISIBLE);
							disable_button();
							SnappyCabApplication.snappySessionManager
									.setIsCalibrateMap(true);
							current_selected_location.Lat = latitude;
							current_selected_location.Lng = longitude;
							riderModel = new POJORiderModel();
							riderModel.Module = "get_latlng_address";
							riderModel.pojoLatLongReturn = current_selected_location;

							returnLocation.Lat = latitude;
							returnLocation.Lng = longitude;
							// Pickup-type modes record "origin" as the requested location;
							// drop-off modes leave the stored value unchanged.
							if (mode.equals("pickup") || mode.equals("default") || mode.equals("origin")) {
								SnappyCabApplication.snappySessionManager
										.setRequestLoc("origin");
							}
							// Stops any pending manual-place request before starting a lookup for
							// the new target, so each pan issues a single fresh request.
							passengerPresenter.riderStopManualPlace(riderModel);
							passengerPresenter.riderGetCoords(riderModel);
						}

					});
			googleMap.getUiSettings().setZoomControlsEnabled(false);
			googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this,R.raw.mapstyle));
			googleMap.getUiSettings().setRotateGesturesEnabled(false);
			googleMap.getUiSettings().setTiltGesturesEnabled(false);

			// "pickup" centres on the saved origin and "dropoff" on the saved destination; every
			// other mode uses the last known location. A missing key throws NullPointerException,
			// which is caught, and the camera then keeps its default position.
			if (mode.equals("pickup")) {
				startPosition = new LatLng(Double.parseDouble((String) originInfo
						.get("pickup_lat")), Double.parseDouble((String) originInfo
						.get("pickup_long")));
			} else if(mode.equals("dropoff")){

				startPosition = new LatLng(
						Double.parseDouble((String) destinationInfo
								.get("dest_lat")),
						Double.parseDouble((String) destinationInfo.get("dest_long")));
			} else {
				startPosition = new LatLng(Double.parseDouble((String) current_location
						.get("last_lat")), Double.parseDouble((String) current_location
						.get("last_lng")));
			}

			googleMap.moveCamera(CameraUpdateFactory
					.newCameraPosition(new CameraPosition.Builder()
							.target(startPosition).zoom(15.5f).build()));
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Hides the spinner and stops the pending lookup; a message equal to the error_2 string is
	 * suppressed, and any other message is shown as a toast.
	 */
	@Override
	public void errorMessage(String message) {
		loadingLocation.setVisibility(View.GONE);
		passengerPresenter.riderStopManualPlace(riderModel);

		if (!message.equals(getString(R.string.error_2))) {
			toast.showToast(message,true);
		}
	}

	@Override
	public void connectionTimeOutError() {

	}

	/**
	 * Marks a manual place as chosen and writes resolvedAddress and returnLocation as origin for
	 * pickup-type modes, or as destination otherwise. It then opens home with "index" 0.
	 */
	private void useLocation() {

		SnappyCabApplication.snappySessionManager.setHasChoosenManualPlace(true);

		if (mode.equals("origin") || mode.equals("pickup") || mode.equals("default")) {
			SnappyCabApplication.snappySessionManager.setOriginAddress("");
			SnappyCabApplication.snappySessionManager.setOriginAddress(resolvedAddress);
			SnappyCabApplication.snappySessionManager.setOrigin(returnLocation);
		} else {
			SnappyCabApplication.snappySessionManager.setDestinationAddress("");
			SnappyCabApplication.snappySessionManager.setDestinationAddress(resolvedAddress);
			SnappyCabApplication.snappySessionManager.setDestination(returnLocation);
		}

		Intent intent = new Intent(this, SnappyHomeActivity.class);
		Bundle data = new Bundle();
		data.putInt("index", 0);
		intent.putExtras(data);

		startActivity(intent);
	}


	/**
	 * Below API 16 View.setBackground does not exist, so setBackgroundDrawable is used there
	 * instead.
	 */
	private void disable_button(){
		if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
			btnUseLocation.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.custom_button_disabled));
		} else {
			btnUseLocation.setBackground(getResources().getDrawable(
					R.drawable.custom_button_disabled));
		}
		btnUseLocation.setEnabled(false);
	}

	/**
	 * Same API split as disable_button, with the enabled background.
	 */
	private void enable_button(){

		if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
			btnUseLocation.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.custom_button_black_clicked));
		} else {
			btnUseLocation.setBackground(getResources().getDrawable(
					R.drawable.custom_button_black_clicked));
		}
		btnUseLocation.setEnabled(true);
	}

	@Override
	public void bookingErrorString(String errorMessage) {

	}

	@Override
	public void bookingErrorCode(POJOErrorModel errorCode) {

	}

	@Override
	public void promoCodeSuccessful(POJORiderModel model) {

	}

	@Override
	public void promoCodeError(String errorCode, String message) {

	}

	@Override
	public void details() {

	}

	@Override
	public void placeResult(POJORiderModel model) {

	}

	@Override
	public void configResult(POJORiderModel model) {

	}

	@Override
	public void loginTokenResult(POJOTokenModel model) {

	}

	@Override
	public void eventError(String errorCode) {

	}

	@Override
	public void changePasswordSuccessful(POJORiderModel model) {

	}

	@Override
	public void changeAvatarSuccesful(POJORiderModel model) {

	}

	@Override
	public void bookPlaceResult(POJORiderModel model) {

	}

	@Override
	public void riderEventResult(POJORiderModel model) {

	}

	@Override
	public void riderDetailsResult(POJORiderModel model) {

	}

	@Override
	public void riderCheckResult(POJORiderModel model) {

	}

	@Override
	public void riderCancelResult(POJORiderModel model) {

	}

	@Override
	public void riderHistoryResult(POJORiderModel model) {

	}

	@Override
	public void riderSendMessageResult(POJORiderModel model) {

	}

	@Override
	public void riderRateResult(POJORiderModel model) {

	}

	@Override
	public void riderDisconnectedAppRateResult(POJORiderModel model) {

	}

	@Override
	public void riderGeoResult(POJORiderModel model) {

	}

	/**
	 * Only address-lookup models are retried, by calling riderGetCoords again; other modules are
	 * ignored, and a null Module raises a NullPointerException that is caught.
	 */
	@Override
	public void connectionTimeOut(POJORiderModel model) {
		try {
			if (model.Module.equals("get_latlng_address")) {
				passengerPresenter.riderGetCoords(model);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A model still tagged "get_latlng_address" is handed straight back to riderGetCoords; only a
	 * model with another Module value is treated as a finished lookup.
	 */
	@Override
	public void coordsResult(POJORiderModel model) {
		if (model.Module.equals("get_latlng_address")) {
			passengerPresenter.riderGetCoords(model);
		} else {
			try {

				HomeFragment.has_current_process = false;
				// An empty result keeps the button disabled and leaves the spinner showing.
				if (model.coordPlaceReturn.Result.equals("")
						|| model.coordPlaceReturn.Result == null) {
					disable_button();
				} else {
					if (loadingLocation.getVisibility() == View.VISIBLE) {
						loadingLocation.setVisibility(View.GONE);
					}

					try {
						// Pickup-type modes enable the button at once and log a pickup event to
						// Firebase Analytics. Drop-off modes log a drop-off event and enable the
						// button only when both contact fields are filled.
						if (mode.equals("origin") || mode.equals("default") || mode.equals("pickup")) {

							enable_button();

							Bundle bundle = new Bundle();
							bundle.putString("type", "android_chooose_pickup_loc");

							firebaseAnalytics.logEvent("CUSTOMER_MANUAL_IN_PICKUP",bundle);

						} else {

							Bundle bundle = new Bundle();
							bundle.putString("type", "android_chooose_dropoff_loc");

							firebaseAnalytics.logEvent("CUSTOMER_MANUAL_IN_DROPOFF",bundle);

							if(editTextContactNumber.getText().length() > 0 && editTextContactName.getText().length() >0 ){
								enable_button();
							}else {
								disable_button();
							}
						}
						// Takes the text's bytes as ISO-8859-1 and reads them back as UTF-8, which
						// restores UTF-8 text that was read as Latin-1; "Ã©" becomes "é". The
						// catch exists because getBytes declares UnsupportedEncodingException.
						resolvedAddress = new String(model.coordPlaceReturn.Result.getBytes("ISO-8859-1"),"UTF-8");
						textViewLocationResult.setText(resolvedAddress);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Passes the model straight on to loginPresenter.login.
	 */
	@Override
	public void loginResult(POJORiderModel model) {

		loginPresenter.login(model);

	}

	@Override
	public void checkAmountError(String error) {

	}

	@Override
	public void onLocationChanged(Location location) {

	}

	// For Location

	private void buildGoogleClient() {
		// Builds a client with the location and Places geo data APIs, with this activity receiving
		// its callbacks, and connects it; onConnected then reads the last location and starts
		// updates.
		try {
			mGoogleApiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this).addApi(LocationServices.API)
					.addApi(Places.GEO_DATA_API).build();
			mGoogleApiClient.connect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when Play services report SUCCESS. A recoverable error shows the Play
	 * services dialog with request code 7001, any other error shows a toast, and false stops
	 * setupLocation before a client is built.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						7001).show();
			} else {
				toast.showToast("",true);

			}
			return false;
		}
		return true;
	}

	@Override
	public void onConnected(Bundle bundle) {

		displayLocation();
		startLocationUpdate();

	}

	/**
	 * Returns without requesting updates when neither fine nor coarse permission is granted; an
	 * IllegalStateException, which the fused API throws when the client is not connected, is
	 * ignored.
	 */
	private void startLocationUpdate() {
		initLocationRequest();
		try {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
					ContextCompat.checkSelfPermission(this,
							Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			LocationServices.FusedLocationApi.requestLocationUpdates(
					mGoogleApiClient, locationRequest, this);
		} catch (IllegalStateException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for high-accuracy updates about every 5 s and accepts them as often as every 2 s.
	 */
	private void initLocationRequest() {
		locationRequest = new LocationRequest();

		locationRequest.setInterval(5000);

		locationRequest.setFastestInterval(2000);
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

	}

	/**
	 * Retries the connection as soon as it fails, with no delay or limit.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		mGoogleApiClient.connect();

	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	/**
	 * Runs on every resume, paired with the disconnect in onPause, so a new client is built and
	 * connected each time.
	 */
	@Override
	public void onResume() {
		super.onResume();
		setupLocation();
	}

	/**
	 * Without either location permission it requests both and stops there; with permission it
	 * checks Play services, then builds and connects a client and prepares the request.
	 */
	private void setupLocation() {
		try {
			// Do we have permission to use the location APIs?
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
					ContextCompat.checkSelfPermission(this,
							Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				// We need to ask the user to enable locations
				ActivityCompat.requestPermissions(this, new String[]{
						Manifest.permission.ACCESS_COARSE_LOCATION,
						Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
			} else {
				if (!checkPlayServices())
					return;
				buildGoogleClient();

				initLocationRequest();
				if (last_location != null) {
					POJOPIdReturn lastPosition = new POJOPIdReturn();
					lastPosition.Lat = last_location.getLatitude();
					lastPosition.Lng = last_location.getLongitude();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the fused provider's last known fix in last_location once the client has connected;
	 * it returns early when neither permission is granted.
	 */
	private void displayLocation() {
		try {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
					ContextCompat.checkSelfPermission(this,
							Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			last_location = LocationServices.FusedLocationApi
					.getLastLocation(mGoogleApiClient);

			if (last_location != null) {
				POJOPIdReturn lastPosition = new POJOPIdReturn();
				lastPosition.Lat = last_location.getLatitude();
				lastPosition.Lng = last_location.getLongitude();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Updates are removed before the disconnect, because removal goes through the same client.
	 */
	@Override
	public void onPause() {
		super.onPause();
		removeLocationUpdates();
		// onResume builds and connects a new client.
		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
	}

	/**
	 * Skipped without permission; any exception from the removal, such as one from a client that
	 * is not connected, is only logged.
	 */
	private void removeLocationUpdates() {
		try {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
					ContextCompat.checkSelfPermission(this,
							Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			LocationServices.FusedLocationApi.removeLocationUpdates(
					mGoogleApiClient, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
