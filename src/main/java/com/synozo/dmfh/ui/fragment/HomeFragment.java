/*
 * Patient home screen: when its view is built it binds the toolbar icons and shows the user's name
 * in the applied language. It also requests notifications, upcoming appointments and the first
 * page of promotions, and fills a horizontal card strip from stored or resource-defined cards.
 * Each request posts the logged-in MRNO from MyPreferences through VolleyClient, parses the reply
 * with the ResponseParser singleton, switches list and empty-state views, and closes the shared
 * StaticData progress dialog. Promotions load page by page from a scroll listener, and some
 * activity results restart them from page 0. Each resume re-fetches profile details, and a guest
 * flag in StaticData changes the appointment endpoint and card set and turns promotions off.
 */
package com.synozo.dmfh.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synozo.dmfh.R;
import com.synozo.dmfh.adapter.dmfhNewAdapter.SpecialistallDoctorAdapter;
import com.synozo.dmfh.adapter.patienthomescreen.PatientHomeAdapter;
import com.synozo.dmfh.adapter.patienthomescreen.PromotionsAdapter;
import com.synozo.dmfh.apicommunicator.ResponseParser;
import com.synozo.dmfh.apicommunicator.VolleyClient;
import com.synozo.dmfh.fragments.PromotionalVideoFragment;
import com.synozo.dmfh.interfaces.IOnBackPressed;
import com.synozo.dmfh.interfaces.PromotionalDialogDismiss;
import com.synozo.dmfh.model.DataModel;
import com.synozo.dmfh.model.HomeCardModel;
import com.synozo.dmfh.model.PatientProfileModel;
import com.synozo.dmfh.model.PromotionalVideoModel;
import com.synozo.dmfh.model.notifications.NotificationDataModel;
import com.synozo.dmfh.model.viewappointment.ViewAllAppointmentModel;
import com.synozo.dmfh.model.viewappointment.ViewAllDoctorAppointmentModel;
import com.synozo.dmfh.ui.FindDoctorActivity;
import com.synozo.dmfh.ui.FindDoctorNewAppointmentActivity1;
import com.synozo.dmfh.ui.NotificationActivity;
import com.synozo.dmfh.ui.PatientHomeScreenActivity;
import com.synozo.dmfh.ui.SwitchPatientActivity;
import com.synozo.dmfh.ui.ViewAllPromotionsPageActivity;
import com.synozo.dmfh.utils.Connectivity;
import com.synozo.dmfh.utils.MyPreferences;
import com.synozo.dmfh.utils.StaticData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements PromotionalDialogDismiss, IOnBackPressed, View.OnClickListener {
    /**
     * Log entries from this fragment are written under the host activity's class name, not this
     * class's name.
     */
    private final String tag =PatientHomeScreenActivity.class.getName();
    /**
     * Kept so onDialogDismiss can close the dialog that showPromotionalVideo opened.
     */
    private PromotionalVideoFragment promotionalVideoFragment;
    /*Request codes that trigger a promotions reload in onActivityResult*/
    public static final int REQUEST_CODE_FOR_ARRANGE_CARD = 1;
    public static final int REQUEST_CODE_FOR_SETTING = 2;
    public static final int REQUEST_CODE_FOR_NOTIFICATIONSCARD = 3;
    public static final int REQUEST_CODE_FOR_APPOINTMENT = 5;
    public static final int REQUEST_CODE_FOR_PATIENT_PROFILE = 4;
    public static final int REQUEST_CODE_FOR_TIMELINE = 6;
    public static final int REQUEST_CODE_FOR_MEDICATION = 7;
    public static final int REQUEST_CODE_FOR_LAB_WORK = 8;
    public static final int REQUEST_CODE_FOR_RADIOLOGY = 9;
    public static final int REQUEST_CODE_FOR_FEEDBACK = 11;
    public static final int REQUEST_CODE_FOR_INSURANCE = 12;
    public static final int REQUEST_CODE_FOR_APPROVALS_INSURANCE = 13;
    /**
     * Not among the codes tested in onActivityResult, so a result with this code does not reload
     * promotions.
     */
    public static final int REQUEST_CODE_FOR_PROMOTIONS=10;
    private FrameLayout famelayout;
    private static RecyclerView rvUpComingItems;
    private RecyclerView rvPromotions,rvPatientItems;
    private ConstraintLayout layoutBookAppointment,layoutFindDoctor;
    private AppCompatTextView textEmptyUpcoming,textUpComingAppointment,textName,textEmptyPromotion,textViewall;
    private AppCompatImageView ac_iv_notification, appCompatNoUpcomingAppointment, appCompatNoPromotion ;
    /**
     * The appointments adapter is built on this same list, so clearing and refilling it in
     * getAllAppointmentDetails changes what that adapter sees.
     */
    private final List<ViewAllAppointmentModel> viewallAppointmentModel_ =new ArrayList<>();
    private final List<ViewAllDoctorAppointmentModel> viewAllDoctorAppointmentModel = new ArrayList<>();
    private SpecialistallDoctorAdapter specialistallDoctorAdapter;
    private ViewAllDoctorAppointmentModel viewAllDoctorAppointmentModel_;
    private PromotionsAdapter promotionsAdapter;
    private static ArrayList<Integer> removedItems;
    private static RecyclerView.Adapter adapter;
    private ViewAllAppointmentModel viewallAppointmentModel;
    /**
     * Static, so the card list is shared by every instance and reachable through getCardList and
     * setCardList; addCardList replaces it on each view creation.
     */
    private static List<HomeCardModel> cardList= new ArrayList<>();
    private RecyclerView.LayoutManager layoutManager;
    private static ArrayList<DataModel> data;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    protected  static boolean isNewAppointmentBooked = false;
    static View.OnClickListener myOnClickListener;
    private boolean checkIspromotion;
    private MyPreferences myPreferences;
    private Toolbar toolbar;
    private PatientHomeAdapter patientHomeAdapter;

    /**
     * Paging state for promotions: loadingMorePromotions blocks further page requests while one is
     * in flight or once all totalRecords are loaded, and currentPageNumber is the last page
     * requested.
     */
    private int lastVisiblePosition;
    private Boolean loadingMorePromotions = false;
    private int totalRecords, currentPageNumber = 0;
    private ImageView toolBarLogo,iv_notification_blue,iv_whatsappcontact,toolBarLogoBlue,imageHome;
    private List<PromotionalVideoModel> promotionalVideoList;
    /**
     * Static, so it outlives any single fragment; it is emptied only by clearHomeScreenData.
     */
    private static final List<PromotionalVideoModel> homePagePromotionList = new ArrayList<>();
    /**
     * Accumulates every loaded promotions page; PromotionsAdapter holds this same reference, so
     * onActivityResult replaces the list and drops the adapter together.
     */
    private List<PromotionalVideoModel> promotionVideoList = new ArrayList<>();
    private TextView txtBack;
    private ImageView img_sp;
    /**
     * Keys under which newInstance stores its two strings and onCreate reads them back into
     * mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;

    private String mParam2;

    public static List<HomeCardModel> getCardList() {
        return cardList;
    }

    /**
     * Replaces the shared reference; an adapter already built on the old list keeps showing the
     * old list.
     */
    public static void setCardList(List<HomeCardModel> cardList) {
        HomeFragment.cardList = cardList;
    }


    /**
     * Clears the static promotion list, which otherwise stays filled across fragment instances.
     */
    public static void clearHomeScreenData(){
        homePagePromotionList.clear();
    }

    /**
     * The strings go into the arguments Bundle rather than fields, so the fragment framework
     * restores them when it recreates the fragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the activities this screen launches, so
        // MRNO and age are refreshed each time.
        callPatientProfileDetailsAPI();
    }

    /**
     * Posts MRNO as form parameters; with no logged-in MRNO the map is sent empty. Offline, only a
     * toast is shown and nothing is sent.
     */
    private void callPatientProfileDetailsAPI(){
        if (Connectivity.isConnected(getActivity())){
            HashMap<String , String> params = new HashMap<>();
            if (myPreferences!=null && myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())){
                params.put("MRNO",myPreferences.getUserloginData().getMrno());
            }
            VolleyClient volleyClient = new VolleyClient(getActivity());
            volleyClient.sendPostRequestWithMap(getActivity(), "/api/Mob_GetUserDetails_V2", params, response -> {
                if (!TextUtils.isEmpty(response)) {
                    JSONObject responseObject = ResponseParser.getInstance().ParseDataObject(response);
                    PatientProfileModel patientProfileModel = ResponseParser.getInstance().getPatientProfileDetails(responseObject);
                    // Sets the MRNO from the reply on the login-data object that getUserloginData
                    // returns.
                    myPreferences.getUserloginData().setMrno(patientProfileModel.getMrno());
                    try {
                        // If the reply has no "age" key, getString throws; the exception is only
                        // printed and the progress dialog is still closed below.
                        myPreferences.setpatientAge(responseObject.getString("age")+"");
                        StaticData.isProgressCancel();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    StaticData.showToast(getActivity(), getResources().getString(R.string.something_went_wrong));
                }
                StaticData.isProgressCancel();
            }, error -> {
                StaticData.isProgressCancel();
                // getResources on a fragment that is no longer attached throws, so the error toast
                // is shown only while the fragment is added.
                if (isAdded())
                    StaticData.showToast(getActivity(), getResources().getString(R.string.something_went_wrong));
            });
        }else {
            StaticData.showToast(getActivity(), getResources().getString(R.string.internetnotavailable));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticData.setForceFullyLanguage(getActivity());
        Window window = requireActivity().getWindow();
        // setStatusBarColor only takes effect when the window draws system bar backgrounds and the
        // translucent-status flag is off, so both flags are set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.white));
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate( R.layout.activity_patient_homescreen_, container,false);

        rvUpComingItems = view.findViewById(R.id.rvUpComingItems);
        layoutBookAppointment =  view.findViewById(R.id.layoutBookAppointment);
        textEmptyUpcoming = view.findViewById(R.id.textEmptyUpcoming);
        textUpComingAppointment = view.findViewById(R.id.textUpComingAppointment);
        textName = view.findViewById(R.id.textName);
        textEmptyPromotion =view.findViewById(R.id.textEmptyPromotion);
        layoutFindDoctor =  view.findViewById(R.id.layoutFindDoctor);
        ac_iv_notification = view.findViewById(R.id.ac_iv_notification);
        appCompatNoUpcomingAppointment = view.findViewById(R.id.appCompatNoUpcomingAppointment);
        appCompatNoPromotion = view.findViewById(R.id.appCompatImagePromotion);
        // The toolbar comes from the host activity's layout, not this fragment's view, and the
        // cast requires the host to be an AppCompatActivity.
        toolbar = getActivity().findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        imageHome = view.findViewById(R.id.img_home);
        famelayout = view.findViewById(R.id.fameLayoutToolBar);
        famelayout.setBackgroundColor(getResources().getColor(R.color.white));
        toolBarLogo =view.findViewById(R.id.toolBarLogo);
        iv_whatsappcontact =view.findViewById(R.id.iv_whatsappcontact);
        iv_notification_blue =view.findViewById(R.id.iv_notification_blue);
        toolBarLogoBlue =view.findViewById(R.id.toolBarLogoBlue);
        img_sp = view.findViewById(R.id.img_sp);
        img_sp.setVisibility(View.VISIBLE);
        img_sp.setOnClickListener(this);

        // Must run after the toolbar views above are found, since it changes their visibility and
        // listeners.
        setToolbar();

        // The handler reads myPreferences only when clicked, so the assignment made later in this
        // method is already in place by then.
        layoutBookAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored reschedule flags, location, department, dates and
                // single-doctor text, and resets the doctor label to "Doctors", before the booking
                // screen opens.
                myPreferences.setisUpComing(false);
                myPreferences.setRESCHEDULE(false);
                myPreferences.setEditRESCHEDULE(false);
                myPreferences.setLocationCode("");
                myPreferences.setDepartmentID("");
                myPreferences.setFromDateSlash("");
                myPreferences.setFromDate("");
                myPreferences.setToDate("");
                myPreferences.setDrName("Doctors");
                myPreferences.setTextSignleDr("");
                Intent i  = new Intent(getActivity(), FindDoctorNewAppointmentActivity1.class);
                startActivity(i);
                myPreferences.setDashboardPaused("Resume");
                // Only this handler sets the activity's static switch flag; the find-doctor
                // handler below does not.
                PatientHomeScreenActivity.activitySwitchFlag = true;
            }
        });
        // Clears the same stored booking selections as the book-appointment handler, then opens
        // the doctor search screen instead.
        layoutFindDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myPreferences.setisUpComing(false);
                myPreferences.setRESCHEDULE(false);
                myPreferences.setLocationCode("");
                myPreferences.setDepartmentID("");
                myPreferences.setFromDateSlash("");
                myPreferences.setFromDate("");
                myPreferences.setToDate("");
                myPreferences.setDrName("Doctors");
                myPreferences.setTextSignleDr("");
                myPreferences.setEditRESCHEDULE(false);
                Intent i  = new Intent(getActivity(), FindDoctorActivity.class);
                startActivity(i);
                myPreferences.setDashboardPaused("Resume");
            }
        });
        // The guest flag is read from the host activity's intent and written to StaticData only
        // when true, so a missing or false extra leaves an earlier value unchanged.
        boolean isGuestUser= getActivity().getIntent().getBooleanExtra("isforguestuser", false);
        if (isGuestUser){
            StaticData.setCheckGuestUser(isGuestUser);
        }

        // Created here, before any request below, because every request and click handler reads
        // the login data through it.
        myPreferences = new MyPreferences(getActivity());
        myPreferences.setshowallDr_layout("Hide");
        // The Arabic display name is used only when the applied language contains "ar" and that
        // name is non-empty; every other case shows the default display name.
        if (myPreferences.getAppliedLanguage().contains("ar")) {
            if (myPreferences.getUserloginData().getDisplayNameArabic().equals("")) {
                textName.setText(""+myPreferences.getUserloginData().getDisplayName());
            }else {
                textName.setText(""+myPreferences.getUserloginData().getDisplayNameArabic());
            }
        } else if(myPreferences.getAppliedLanguage().contains("en")) {
            textName.setText(""+myPreferences.getUserloginData().getDisplayName());
        } else {
            textName.setText(""+myPreferences.getUserloginData().getDisplayName());
        }

        String MRNO = myPreferences.getUserloginData().getMrno();
        // The notification call opens the progress dialog, and this appointment call asks for
        // upcoming items with no cancellation, allocation id 0 and the guest flag false.
        callNotificationsApi(0);
        getAllAppointmentDetails(MRNO,false,0,false);
        textViewall = view.findViewById(R.id.textViewall);
        textViewall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ViewAllPromotionsPageActivity.class));
                myPreferences.setDashboardPaused("Resume");
            }
        });
        rvPromotions = view.findViewById(R.id.rvPromotions);
        rvPatientItems = view.findViewById(R.id.rvPatientItems);

        // addCardList must run before setAdapter, because the adapter is built on the cardList
        // reference that addCardList assigns.
        addCardList();
        setAdapter();
        // Guests get no promotions strip and no promotion requests. Other users load page 0, and
        // also get the post-login promotion dialog when the host intent carries show_promotion set
        // to true.
        if (StaticData.isCheckGuestUser()) {
            rvPromotions.setVisibility(View.GONE);
        } else {
            callViewAllPromotions(0);
            boolean isFromBookappoinmnet = getActivity().getIntent().getBooleanExtra("show_promotion",false);
            if (isFromBookappoinmnet){
                callPromotionApi();
            }
        }
        return view;
    }

    /**
     * Shows the blue logo, WhatsApp and blue bell variants and hides the home icon and plain logo.
     * This fragment is the click listener for the WhatsApp and bell icons.
     */
    private void setToolbar() {
        imageHome.setVisibility(View.GONE);
        iv_whatsappcontact.setVisibility(View.VISIBLE);
        iv_notification_blue.setVisibility(View.VISIBLE);
        iv_notification_blue.setImageDrawable(requireActivity().getResources().getDrawable(R.drawable.dmfh_blue_bell));
        toolBarLogoBlue.setVisibility(View.VISIBLE);
        toolBarLogo.setVisibility(View.GONE);
        iv_whatsappcontact.setOnClickListener(this);
        iv_notification_blue.setOnClickListener(this);
        famelayout.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * The request body is filled only when a logged-in MRNO exists; otherwise an empty JSON object
     * is posted. The endpoint is the guest variant whenever StaticData reports a guest user.
     */
    private void getAllAppointmentDetails(String MRNO,boolean isCancelAppt,int apptAllocationId,boolean isGuestUser) {
        JSONObject postData = new JSONObject();
        String Endpoint;
        try {
            if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                postData.put("MRNO", myPreferences.getUserloginData().getMrno());
                postData.put("isCancelAppt", isCancelAppt);
                postData.put("apptAllocationId", apptAllocationId);
                postData.put("isGuestUser", isGuestUser);
            }
        } catch (JSONException e) {
            Log.e(tag, "JSONException", e);
        }
        VolleyClient volleyClient = new VolleyClient(getActivity());
        if(StaticData.isCheckGuestUser())
            Endpoint = "/api/GuestUser/MOB_GETALLUPCOMINGAPPOINTMENTGuest";
        else
            Endpoint = "/api/Appointment/MOB_GETALLUPCOMINGAPPOINTMENT";

        volleyClient.sendPostRequestWithJsonPara(getActivity(), Endpoint, postData,response -> {
            try {
                JSONObject jobjRes = ResponseParser.getInstance().ParseDataObject(response.toString());
                // A missing list key throws here, and the outer catch shows the empty-state text
                // and image.
                JSONArray jsonArray = jobjRes.getJSONArray("mobUpComingAppointmentList");
                // The list is cleared before parsing, so each reply replaces the appointments
                // rather than adding to them.
                viewAllDoctorAppointmentModel.clear();
                if (jsonArray.length() > 0) {
                    // Each element is parsed and appended, then the adapter is set again. With 3
                    // elements the list ends with 3 entries and the last adapter shows all of
                    // them. A bad element is only logged, and the rest still load.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        try {
                            rvUpComingItems.setVisibility(View.VISIBLE);
                            textEmptyUpcoming.setVisibility(View.GONE);
                            appCompatNoUpcomingAppointment.setVisibility(View.GONE);
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            viewAllDoctorAppointmentModel_ = ResponseParser.getInstance().getAllAppointmentLists(jsonObject);
                            viewAllDoctorAppointmentModel.add(ResponseParser.getInstance().getAllAppointmentLists(jsonObject));
                            specialistallDoctorAdapter = new SpecialistallDoctorAdapter(getActivity(), this.viewAllDoctorAppointmentModel);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                            rvUpComingItems.setHasFixedSize(true);
                            rvUpComingItems.setLayoutManager(linearLayoutManager);
                            rvUpComingItems.setItemAnimator(new DefaultItemAnimator());
                            rvUpComingItems.setAdapter(specialistallDoctorAdapter);
                        } catch (JSONException e) {
                            Log.e(tag, "JSONException", e);
                        }
                    }
                }else  {
                    textEmptyUpcoming.setVisibility(View.VISIBLE);
                    appCompatNoUpcomingAppointment.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Log.e(tag, "Exception", e);
                textEmptyUpcoming.setVisibility(View.VISIBLE);
                appCompatNoUpcomingAppointment.setVisibility(View.VISIBLE);
            }
            StaticData.isProgressCancel();
        }, volleyError -> {
                    StaticData.isProgressCancel();
                    // The Volley error message is shown only while the fragment is attached, since
                    // it needs the activity as context.
                    if (isAdded())
                        StaticData.setErrorMessageFromVolley(getActivity(), volleyError);
                }
        );
    }

    /**
     * Guests always get a fresh list built from guest_user_cards. Other users get the cards stored
     * in preferences; when none are stored, defaults are built from card_array and saved, so later
     * launches load the stored list. Each card's id is its array index, so the third title gets id
     * 2.
     */
    private void addCardList() {
        if (StaticData.isCheckGuestUser()) {
            if (cardList != null) {
                cardList = new ArrayList<>();
                String[] cardArray = getResources().getStringArray(R.array.guest_user_cards);
                for (int i = 0; i < cardArray.length; i++) {
                    HomeCardModel model = new HomeCardModel();
                    model.setId(i);
                    model.setTitle(cardArray[i]);
                    cardList.add(model);
                    setCardList(cardList);
                }
            }
        } else {
            cardList= myPreferences.getUserCard();
            if (cardList == null) {
                cardList = new ArrayList<>();
                String[] cardArray = getResources().getStringArray(R.array.card_array);
                for (int i = 0; i < cardArray.length; i++) {
                    HomeCardModel model = new HomeCardModel();
                    model.setId(i);
                    model.setTitle(cardArray[i]);
                    cardList.add(model);
                    setCardList(cardList);
                }
                myPreferences.storeUserCard(cardList);
            }
        }
    }

    private void setAdapter(){
        rvPatientItems.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // The adapter receives the static cardList reference as it stands after addCardList.
        patientHomeAdapter = new PatientHomeAdapter(getActivity(),cardList);
        rvPatientItems.setAdapter(patientHomeAdapter);
    }

    /**
     * The dialog is not cancelable, so it closes through the PromotionalDialogDismiss callback
     * registered here, which reaches onDialogDismiss. It is shown through the host activity's
     * fragment manager.
     */
    private void showPromotionalVideo(boolean isForcePlay, PromotionalVideoModel promotionalVideoModel) {
        promotionalVideoFragment = new PromotionalVideoFragment(getActivity(), isForcePlay, promotionalVideoModel);
        promotionalVideoFragment.setCancelable(false);
        promotionalVideoFragment.OnClickDismiss(this);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        promotionalVideoFragment.show(fragmentTransaction, "PromotionalVideoFragment");
    }

    private void callPromotionApi(){
        if (Connectivity.isConnected(getActivity())){
            // new JSONObject() does not throw, so the object is non-null even when the MRNO put
            // fails.
            JSONObject postDataObj = null;
            try {
                postDataObj = new JSONObject();
                if (myPreferences!=null && myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    postDataObj.put("MRNO",myPreferences.getUserloginData().getMrno());
                }
            } catch (JSONException e) {
                Log.d(tag, "error", e);
            }
            VolleyClient volleyClient = new VolleyClient(getActivity());
            volleyClient.sendPostRequestWithJsonPara(getActivity(), "/api/Promotion/Mob_GetPromotionAfterLogin", postDataObj, response -> {
                // A home left for another tab before the reply has no screen to show it on.
                if (!isAdded()) {
                    return;
                }
                if (!TextUtils.isEmpty(response.toString())) {
                    JSONObject jsonResponse = ResponseParser.getInstance().ParseDataObject(response.toString());
                    try {
                        // getBoolean throws when "status" is missing or not a boolean, which is
                        // logged and closes the progress dialog.
                        if(jsonResponse.getBoolean("status")){
                                JSONArray jsonArray=jsonResponse.getJSONArray("promotionDetails");
                                promotionalVideoList= ResponseParser.getInstance().getPromotionList(jsonArray);
                                if (!promotionalVideoList.isEmpty()) {
                                    // Only the first promotion is shown. It plays in forced mode
                                    // when its video URL is non-empty.
                                    showPromotionalVideo(!TextUtils.isEmpty(promotionalVideoList.get(0).getVideoUrl()), promotionalVideoList.get(0));
                                }
                        }
                    } catch (JSONException e) {
                        Log.e(tag, "JSONException", e);
                        StaticData.isProgressCancel();
                    }
                } else {
                    StaticData.isProgressCancel();
                }
            }, error -> {
                        StaticData.isProgressCancel();
                        if (isAdded())
                            StaticData.setErrorMessageFromVolley(getContext(),error);
                    });
        }else{
            StaticData.isProgressCancel();
            StaticData.showToast(getActivity(), getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Requests one page of promotions with PromotionTypeCode 1. The parameter shadows the
     * currentPageNumber field, so the page sent is the value the caller passed.
     */
    private void callViewAllPromotions(int currentPageNumber) {
        if (Connectivity.isConnected(getActivity())) {
            JSONObject postDataObj = null;
            try {
                postDataObj = new JSONObject();
                if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    postDataObj.put("MRNO", myPreferences.getUserloginData().getMrno());
                }
                postDataObj.put("PromotionTypeCode", 1);
                postDataObj.put("CurrentPage", currentPageNumber);
            } catch (JSONException e) {
                Log.d(tag, "error", e);
            }
            VolleyClient volleyClient = new VolleyClient(getActivity());
            volleyClient.sendPostRequestWithJsonPara(getActivity(), "/api/Promotion/Mob_GetAllPromotion", postDataObj, response -> {
                if (!TextUtils.isEmpty(response.toString())) {
                    JSONObject jsonResponse = ResponseParser.getInstance().ParseDataObject(response.toString());
                    StaticData.isProgressCancel();
                    try {
                        // status is read as a string and parsed, so only a value whose text is
                        // "true" (in any letter case) counts as success.
                        boolean status = Boolean.parseBoolean(jsonResponse.getString("status"));
                        if (status) {
                            StaticData.isProgressCancel();
                            JSONArray jsonArray = jsonResponse.getJSONArray("promotionDetails");
                            List<PromotionalVideoModel> promotionalVideoList = ResponseParser.getInstance().getPromotionList(jsonArray);
                            // Pages are appended, so the list grows by one page per call until
                            // onActivityResult replaces it.
                            promotionVideoList.addAll(promotionalVideoList);
                            if (jsonResponse.has("totalRecords")) {
                                // totalRecords is updated only when the reply carries it;
                                // otherwise the earlier total stays in use.
                                totalRecords = Integer.parseInt(jsonResponse.getString("totalRecords"));
                            }
                        }
                        // Runs even when status is false, so the empty state is still shown when
                        // nothing has loaded.
                        setPromotionsAdapter();
                    } catch (JSONException e) {
                        Log.d(tag, "error", e);
                        StaticData.showToast(getActivity(), getResources().getString(R.string.something_went_wrong));
                    }
                    StaticData.isProgressCancel();
                } else {
                    StaticData.isProgressCancel();
                    StaticData.showToast(getActivity(), getResources().getString(R.string.something_went_wrong));
                }
                StaticData.isProgressCancel();
            }, error -> {
                        StaticData.isProgressCancel();
                        if (isAdded())
                            StaticData.setErrorMessageFromVolley(getActivity(), error);
                    });
        } else {
            StaticData.showToast(getActivity(), getResources().getString(R.string.internetnotavailable));
        }
    }

    /**
     * Builds the adapter and scroll listener on the first call, and afterwards only refreshes the
     * existing adapter, because it already holds promotionVideoList.
     */
    private void setPromotionsAdapter() {
        // Stop paging once every record has been loaded
        loadingMorePromotions = promotionVideoList.size() == totalRecords;
        // With no promotions, the strip and the "view all" link are hidden and the empty-state
        // text and image are shown.
        if (promotionVideoList.isEmpty()) {
            rvPromotions.setVisibility(View.GONE);
            textEmptyPromotion.setVisibility(View.VISIBLE);
            appCompatNoPromotion.setVisibility(View.VISIBLE);
            textViewall.setVisibility(View.GONE);
        } else {
            rvPromotions.setVisibility(View.VISIBLE);
            textEmptyPromotion.setVisibility(View.GONE);
            textViewall.setVisibility(View.VISIBLE);
            appCompatNoPromotion.setVisibility(View.GONE);
        }
        if (promotionsAdapter != null) {
            promotionsAdapter.notifyDataSetChanged();
        } else {
            promotionsAdapter = new PromotionsAdapter(getActivity(), promotionVideoList, true, checkIspromotion);
            linearLayoutManager = new LinearLayoutManager(getActivity(),RecyclerView.HORIZONTAL,false);
            rvPromotions.setLayoutManager(linearLayoutManager);
            rvPromotions.setAdapter(promotionsAdapter);

            rvPromotions.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // findLastCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION (-1)
                    // when no item is fully visible, which never matches the last index.
                    lastVisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    if (!loadingMorePromotions) {
                        // A page is requested only when the final item is fully visible and fewer
                        // than totalRecords are loaded. For example, with 10 of 25 loaded and
                        // index 9 fully visible, page 1 is requested.
                        if (lastVisiblePosition == promotionVideoList.size() - 1) {
                            if(promotionVideoList.size()<totalRecords){
                                currentPageNumber = currentPageNumber + 1;
                                // Set before the request so further scroll events cannot send the
                                // same page again; setPromotionsAdapter recomputes it when the
                                // reply arrives.
                                loadingMorePromotions = true;
                                callViewAllPromotions(currentPageNumber);
                            }
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any of these request codes, for a non-guest user, discards the loaded promotions and
        // reloads them from page 0.
        if (requestCode == REQUEST_CODE_FOR_ARRANGE_CARD || requestCode == REQUEST_CODE_FOR_SETTING || requestCode == REQUEST_CODE_FOR_APPOINTMENT || requestCode == REQUEST_CODE_FOR_PATIENT_PROFILE || requestCode == REQUEST_CODE_FOR_TIMELINE|| requestCode == REQUEST_CODE_FOR_MEDICATION || requestCode == REQUEST_CODE_FOR_NOTIFICATIONSCARD ||
                requestCode == REQUEST_CODE_FOR_LAB_WORK || requestCode == REQUEST_CODE_FOR_RADIOLOGY || requestCode == REQUEST_CODE_FOR_FEEDBACK || requestCode == REQUEST_CODE_FOR_INSURANCE || requestCode == REQUEST_CODE_FOR_APPROVALS_INSURANCE) {
            if (!StaticData.isCheckGuestUser()) {
                promotionVideoList = new ArrayList<>();
                currentPageNumber = 0;
                // The old adapter still holds the discarded list, so it is dropped and
                // setPromotionsAdapter builds a new one on the new list.
                promotionsAdapter = null;
                callViewAllPromotions(currentPageNumber);
            }
        }
    }

    /*------------------------------------------------ on dialog dismiss call ------------------------------------------------*/
    @Override
    public void onDialogDismiss() {
        // Uses the dialog stored by showPromotionalVideo, which must already have been shown
        // before this callback runs.
        promotionalVideoFragment.dismiss();
    }

    /**
     * The body is filled only when a logged-in MRNO exists. Offline, only a toast is shown.
     */
    private void callNotificationsApi(int CurrentPage) {
        if(Connectivity.isConnected(getActivity())){
            JSONObject postDataObj = new JSONObject();
            try {
                if (myPreferences.getUserloginData() != null && !TextUtils.isEmpty(myPreferences.getUserloginData().getMrno())) {
                    postDataObj.put("MRNO", myPreferences.getUserloginData().getMrno());
                    postDataObj.put("NotificationType", 0);
                    postDataObj.put("CurrentPage", CurrentPage);
                }
            }catch (JSONException e){

            }
            VolleyClient volleyClient = new VolleyClient(getActivity());
            // This is the only place in this class that opens the shared progress dialog; the
            // callbacks of every request here close it.
            StaticData.isProgressShow(getActivity(), getResources().getString(R.string.pleasewait));
            volleyClient.sendPostRequestWithJsonPara(getActivity(), "/api/Mob_GetNotification", postDataObj, response -> {
                try {
                    JSONObject jsonObject = ResponseParser.getInstance().ParseDataObject(response.toString());
                    NotificationDataModel notificationDataModel=ResponseParser.getInstance().getNotificationDataModel(jsonObject);
                    ac_iv_notification.setVisibility(View.VISIBLE);
                    // A successful reply with at least one notification sets the dmfh_blue_bell
                    // background; every other case sets ic_notification_blue. Both branches set a
                    // size of 70 by 70 pixels.
                    if(notificationDataModel.getStatus() && !notificationDataModel.getNotificationList().isEmpty()){
                        ac_iv_notification.setBackgroundResource(R.drawable.dmfh_blue_bell);
                        ac_iv_notification.getLayoutParams().height = 70;
                        ac_iv_notification.getLayoutParams().width = 70;
                    }else {
                        ac_iv_notification.getLayoutParams().height = 70;
                        ac_iv_notification.getLayoutParams().width = 70;
                        ac_iv_notification.setBackgroundResource(R.drawable.ic_notification_blue);
                    }
                    StaticData.isProgressCancel();
                } catch (Exception e){
                    StaticData.isProgressCancel();
                }
            }, error -> {
                        StaticData.isProgressCancel();
                        if (isAdded())
                            StaticData.setErrorMessageFromVolley(getActivity(), error);
                    });
        }else {
            StaticData.showToast(getActivity(),getResources().getString(R.string.internetnotavailable));
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the views that registered this fragment as their listener: the switch-patient
        // icon, the WhatsApp icon and the blue notification bell.
        switch (v.getId()){
            case R.id.img_sp:
                startActivity(new Intent(getActivity(), SwitchPatientActivity.class));
                break;
            case R.id.txtBack:
                onBackPressed();
                break;
            case R.id.iv_whatsappcontact:
                // Passes four string resources to StaticData.getWhatsApp.
                StaticData.getWhatsApp(getActivity(),getResources().getString(R.string.dmfh),
                        getResources().getString(R.string.WhtasAppAlert),
                        getResources().getString(R.string.whatsApp),
                        getResources().getString(R.string.cancel));
                break;
            case R.id.iv_notification_blue:
                startActivity(new Intent(getActivity(), NotificationActivity.class));
                myPreferences.setDashboardPaused("Resume");
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always returns true to the IOnBackPressed caller, which decides what that value means.
        return true;
    }
}
