/*
 * Runs a three-tab food ordering screen (eat now, by cuisine, my orders), where each tab keeps its
 * own stack of fragments in a static map keyed by the tab tags. Opening a restaurant detail, cart
 * or scan screen pushes a fragment onto the current tab's stack and replaces the content
 * container. Back pops that stack, and switching tabs through the inner TabManager trims the
 * target stack to its root. Users who are not logged in are sent to login instead. While resumed,
 * the screen receives NFC tags for a scan fragment on top and, if a preference is on, runs a
 * beacon helper.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.view.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Stack;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.landing.menumanager.MenuManagerEvent;
import net.norlanex.mwc15.loginregistration.activities.LoginActivity;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao.NaoDownloadPDBIntentService;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao.NaoEventListener;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao.NaoServiceConnection;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao.NaoUtil;
import net.norlanex.mwc15.mapping.mwc.common.fragment.IBackAwareFragment;
import net.norlanex.mwc15.mapping.mwc.smartfood.controller.SmartFoodFrontController;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.Order;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.Shop;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.fragment.CartFragment;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.fragment.EatNowFragment;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.fragment.MenuFragment;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.fragment.OrderFragment;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.fragment.RestaurantDetailFragment;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.fragment.ScanQRAndNFCFragment;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.fragment.ScanQRFragment;
import net.norlanex.mwc15.utils.singletones.UserInfo;

import org.ndeftools.Record;
import org.ndeftools.wellknown.TextRecord;

public class SmartFoodActivity extends MenuManagerEvent implements OnClickListener, NaoEventListener,ChartActivity {

    /**
     * These tags are both the keys of customBackStack and the values stored in currentTabTag, so
     * they are compared with equals throughout.
     */
    public static final String        EAT_NOW                    = "EatNow";
    public static final String        MENU                       = "Menu";
    public static final String        ORDER                      = "Order";

    //Parameters
    public static final String        PARAM_SHOP_ID              = "shopId";
    public static final String        SCANNER_OK                 = "scannerOK";

    //Managing Tabs
    private static final String       INSTANCE_STATE_TAB         = "tab";
    /**
     * Saved in onSaveInstanceState and restored in onCreate, so a tabs bar hidden by the cart
     * stays hidden after recreation.
     */
    private static final String       INSTANCE_STATE_TABS_VISIBILITY = "tabsVisibility";
    private TabManager                mTabManager;

    private TextView                  title;
    private LinearLayout              tabEatNow;
    private LinearLayout              tabMenu;
    private LinearLayout              tabOrder;
    private ImageButton               back;
    private ImageButton               menu;
	private ImageView imageChart;
	private ImageView imageHelp;


    private View                      tabs;
    /**
     * Key into customBackStack for the tab now shown; updateChart, onNewIntent and onBackPressed
     * all peek the stack under it, so it must hold one of the three tags once onCreate has set up
     * the stacks. TabManager.onTabChanged writes it directly.
     */
    private String                    currentTabTag;

    //Managing custom BackStacks
    private static HashMap<String, Stack<Fragment>> customBackStack;

    //NFC
    private NfcAdapter                mAdapter;
    /**
     * Relaunches this same activity with SINGLE_TOP, so NFC intents from foreground dispatch
     * arrive in onNewIntent on the running instance.
     */
    private PendingIntent             pendingIntent;

    //NAO
    private NaoUtil                   naoUtil                    = new NaoUtil();

    /**
     * Set from the "fromMaps" extra; when true, onClick leaves the back button visible instead of
     * swapping it back to the menu button.
     */
    private boolean fromMaps;

    /**
     * WARNING: BUSINESS LOGIC SHOULD BE IN THE FRONTCONTROLLER
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		/** If we are not logged we present the login screen */
		if (!UserInfo.getInstance(this).isLogged()) {
			// The login screen gets an intent to reopen this activity, and finish ends this
			// instance before any tabs, views or stacks are set up.
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("intent", new Intent(this, SmartFoodActivity.class));
			startActivity(intent);
			finish();
		} else {
			if (getIntent() != null && getIntent().getExtras() != null
					&& getIntent().getExtras().getBoolean("fromMaps", false)) {
				fromMaps = true;
			}
			SmartFoodFrontController.getInstance().getOrderBO().setUsername(this);

			mAdapter = NfcAdapter.getDefaultAdapter(this);
			// Request code 0 and flags 0; the intent only needs to target this activity for
			// enableForegroundDispatch in onResume.
			pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, SmartFoodActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

			// Inflates the tabs layout through the parent's setMenu, so every findViewById below
			// depends on this running first.
			setMenu(R.layout.mwc_smartfood_tabs);
			mTabManager = new TabManager(this, R.id.mwc_smartfood_tabcontent);
			mTabManager.addTab(EAT_NOW);
			mTabManager.addTab(MENU);
			mTabManager.addTab(ORDER);
			tabEatNow = (LinearLayout) findViewById(R.id.mwc_smartfood_tab_eat_now);
			tabMenu = (LinearLayout) findViewById(R.id.mwc_smartfood_tab_menu);
			tabOrder = (LinearLayout) findViewById(R.id.mwc_smartfood_tab_order);
			imageChart = (ImageView) findViewById(R.id.mwc_smartfood_chart);
			imageHelp = (ImageView) findViewById(R.id.help);

			title = (TextView) findViewById(R.id.title);
			menu = (ImageButton) findViewById(R.id.toggleMenu);
			menu.setOnClickListener(this);
			back = (ImageButton) findViewById(R.id.back);
			back.setOnClickListener(this);


			tabs = findViewById(R.id.mwc_smartfood_tabs);

			tabEatNow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mTabManager.onTabChanged(EAT_NOW);
				}
			});
			tabMenu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mTabManager.onTabChanged(MENU);
				}
			});
			tabOrder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mTabManager.onTabChanged(ORDER);
				}
			});
			imageChart.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openCartFragment();
				}
			});
			imageHelp.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(SmartFoodActivity.this, SmartFoodHelpActivity.class));
				}
			});
			// Stacks are reused only when there is saved state and the static map still exists,
			// i.e. the process survived; otherwise they are rebuilt from scratch below. If a
			// restaurant detail is on top, the Menu tab is marked selected, which also sets the
			// cuisine title.
			if (savedInstanceState != null && customBackStack != null) {
				currentTabTag = savedInstanceState.getString(INSTANCE_STATE_TAB);

				tabs.setVisibility(savedInstanceState.getInt(INSTANCE_STATE_TABS_VISIBILITY));

				changeTabSelectedStatus(currentTabTag, true);
				if (customBackStack.get(currentTabTag).peek() instanceof RestaurantDetailFragment) {
					changeTabSelectedStatus(MENU, true);
				}
			} else {
				// Each tab starts with a one-element stack holding its root fragment;
				// onBackPressed never pops below size 1 and onTabChanged trims back to it.
				customBackStack = new HashMap<String, Stack<Fragment>>();

				Stack<Fragment> eatNowStack = new Stack<Fragment>();
				Stack<Fragment> menuStack = new Stack<Fragment>();
				Stack<Fragment> orderStack = new Stack<Fragment>();

				customBackStack.put(EAT_NOW, eatNowStack);
				customBackStack.put(MENU, menuStack);
				customBackStack.put(ORDER, orderStack);

				customBackStack.get(EAT_NOW).push(new EatNowFragment());
				customBackStack.get(MENU).push(new MenuFragment());
				customBackStack.get(ORDER).push(new OrderFragment());

				// The PARAM_TAB extra picks the starting tab; a missing or unrecognised value
				// falls back to EAT_NOW.
				if (getIntent() != null && getIntent().getStringExtra(getResources().getString(R.string.PARAM_TAB)) != null) {
					String tab = getIntent().getStringExtra(getResources().getString(R.string.PARAM_TAB));
					if (tab.equals(getResources().getString(R.string.PARAM_VALUE_FOOD_EAT_NOW))) {
						currentTabTag = EAT_NOW;
					} else if (tab.equals(getResources().getString(R.string.PARAM_VALUE_FOOD_ORDER_NOW))) {
						currentTabTag = MENU;
						title.setText(getString(R.string.mwc_smartfood_by_cuisine_tab));
					} else if (tab.equals(getResources().getString(R.string.PARAM_VALUE_FOOD_ORDERS))) {
						currentTabTag = ORDER;
						title.setText(getString(R.string.mwc_smartfood_my_order_tab));
					} else {
						currentTabTag = EAT_NOW;
					}
				} else {
					currentTabTag = EAT_NOW;
				}
				mTabManager.onTabChanged(currentTabTag, true);
			}

			if (getIntent() != null) {
				// -1 means no shop id was passed; otherwise the detail is pushed onto the tab just
				// shown, so back returns to that tab's root.
				long shopId = getIntent().getLongExtra(PARAM_SHOP_ID, -1);
				if (shopId != -1) {
					openRestaurantDetail(shopId);
				}
			}
			// The download service starts on every create, but the beacon helper is only
			// initialised when the beacons preference is on.
			startService(new Intent(this, NaoDownloadPDBIntentService.class));
			if (checkBeaconsEnabled()) {
				naoUtil.initNao(this, this);
			}
		}
    }

    @Override
    public void onClick(View v) {
        // The toolbar button acts as back while the back image is visible and as the menu toggle
        // otherwise. Unless fromMaps, it swaps to the menu image before calling onBackPressed;
        // that matters because onBackPressed treats a visible back button as a reason to use the
        // default behaviour, so with fromMaps the default behaviour runs instead of popping the
        // tab stack.
        if (v.getId() == R.id.toogleMenu_container || v.getId() == R.id.toggleMenu || v.getId() == R.id.back) {
            if (back.getVisibility() == View.VISIBLE) {
			if (!fromMaps) {
				back.setVisibility(View.GONE);
				menu.setVisibility(View.VISIBLE);
			}
                onBackPressed();
            } else {
                toogleMenu();
            }
        } else {
            // Other views are left to the parent's click handling.
            super.onClick(v);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        if (mAdapter != null) {
            // Null filters and tech lists route every tag to this activity while it is in the
            // foreground; onPause disables it again.
            mAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }

        if (checkBeaconsEnabled()) {
            NaoUtil.showTelmenoDialog(this);
            naoUtil.startNao(this);
            NaoServiceConnection.enteringForeground();
        }

        updateChart();

        // Flushes any committed fragment transactions so the container is up to date once the
        // screen is visible.
        getSupportFragmentManager().executePendingTransactions();
    }

	/**
     * Update the chart with the order items quantity and tells if chart should be shown
     */
	@Override
	public boolean updateChart() {
        // The cart size picks a badge image: 0 to 4 map to their own drawables and anything from 5
        // up uses the 5 image, so a size of 7 shows cart_5. A negative size matches no branch and
        // leaves the image unchanged.
        int size = SmartFoodFrontController.getInstance().getCartBO().getCartSize(this);
        if (size == 0) {
            imageChart
                    .setImageResource(R.drawable.mwc_smartfood_ic_ab_cart);
        } else if (size == 1) {

            imageChart
                    .setImageResource(R.drawable.mwc_smartfood_ic_ab_cart_1);
        } else if (size == 2) {
            imageChart
                    .setImageResource(R.drawable.mwc_smartfood_ic_ab_cart_2);
        } else if (size == 3) {
            imageChart
                    .setImageResource(R.drawable.mwc_smartfood_ic_ab_cart_3);
        } else if (size == 4) {
            imageChart
                    .setImageResource(R.drawable.mwc_smartfood_ic_ab_cart_4);
        } else if (size >= 5) {
            imageChart
                    .setImageResource(R.drawable.mwc_smartfood_ic_ab_cart_5);
        }

        // The cart and help icons are hidden while a CartFragment is on top of the current tab's
        // stack. The method always returns true.
        if (customBackStack.get(currentTabTag).peek() instanceof CartFragment) {
            imageChart.setVisibility(View.GONE);
            imageHelp.setVisibility(View.GONE);
        } else {
            imageChart.setVisibility(View.VISIBLE);
            imageHelp.setVisibility(View.VISIBLE);
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // NFC intents are only used when the current tab's top fragment is the QR/NFC scan screen;
        // any other intent delivered here is ignored.
        Fragment fragment = customBackStack.get(currentTabTag).peek();
        if (fragment instanceof ScanQRAndNFCFragment) {
            String action = intent.getAction();
            if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
                    || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
                Parcelable[] rawMsgs = intent
                        .getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
                if (rawMsgs != null && rawMsgs.length > 0) {
                    // Only the first NDEF message and its first record are read.
                    NdefMessage message = (NdefMessage) rawMsgs[0];
                    if (message != null && message.getRecords() != null
                            && message.getRecords().length > 0) {
                        // The text stays empty when the record is not a TextRecord or parsing
                        // throws, and the scan fragment still receives that empty value.
                        String text = "";
                        try {
                            Record record = Record.parse(message.getRecords()[0]);
                            if (record != null) {
                                if (record instanceof TextRecord) {
                                    text = ((TextRecord)record).getText();
                                }
                            }
                        } catch (FormatException e) {
                            Log.e("ERROR", "Error parsing NDEF message", e);
                        }
                        ScanQRAndNFCFragment scanFragment = (ScanQRAndNFCFragment) fragment;
                        scanFragment.setValueOfNFC(text);
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The tab tag and the tabs bar visibility are what onCreate reads back when the stacks
        // survive.
        outState.putString(INSTANCE_STATE_TAB, currentTabTag);
        outState.putInt(INSTANCE_STATE_TABS_VISIBILITY, tabs.getVisibility());
    }

    /**
     * Modifies the color and the title of the selected tab
     * 
     * @param currentTabTag tag of the tab to mark as selected
     */
    public void changeTabSelectedStatus(String currentTabTag, boolean menu) {
        // If a tab is clicked, show the menu
        if (menu) {
            // Passing true swaps the toolbar to the menu image, since a tab's root screen has
            // nothing to go back to.
            setMenuButtonImage();
        }

        // All three tabs are cleared before one is selected; a tag that matches none leaves no tab
        // selected and the title unchanged.
        tabEatNow.setSelected(false);
        tabMenu.setSelected(false);
        tabOrder.setSelected(false);
        if (EAT_NOW.equals(currentTabTag)) {
            tabEatNow.setSelected(true);
            title.setText(getString(R.string.mwc_smartfood_page_title));
        } else if (MENU.equals(currentTabTag)) {
            tabMenu.setSelected(true);
            title.setText(getString(R.string.mwc_smartfood_by_cuisine_tab));
        } else if (ORDER.equals(currentTabTag)) {
            tabOrder.setSelected(true);
            title.setText(getString(R.string.mwc_smartfood_my_order_tab));
        }
    }

    @Override
    public void onBackPressed() {
        // If the stack is empty or the back button is shown, use the default behaviour
        if (customBackStack.get(currentTabTag).isEmpty() || back.getVisibility() == View.VISIBLE) {
            // A toolbar back press normally reaches the pop branch, because onClick hides the back
            // button first; with the back image still visible, the parent's default handling runs.
            super.onBackPressed();

            // Otherwise let the current fragment handle it first
        } else {

            Fragment currentFragment = customBackStack.get(currentTabTag).peek();
            if (currentFragment instanceof IBackAwareFragment) {
                // A fragment that returns true has handled back itself, and the stack and title
                // are left as they are.
                boolean processedByFragment = ((IBackAwareFragment) currentFragment).onBackPressed();
                if (processedByFragment) {
                    return;
                }
            }

            // Change title
            if (EAT_NOW.equals(currentTabTag)) {
                title.setText(getString(R.string.mwc_smartfood_page_title));
            } else if (MENU.equals(currentTabTag)) {
                title.setText(getString(R.string.mwc_smartfood_by_cuisine_tab));
            } else if (ORDER.equals(currentTabTag)) {
                title.setText(getString(R.string.mwc_smartfood_my_order_tab));
            }

            // If the current tab has more than one fragment, we remove the one on the top and we put the previous one on the screen
            if (customBackStack.get(currentTabTag).size() > 1) {
                // Pops the top and shows the new top; for example Menu stack [MenuFragment,
                // RestaurantDetailFragment, CartFragment] becomes [MenuFragment,
                // RestaurantDetailFragment] with the detail put back in the container.
                Fragment fragment = customBackStack.get(currentTabTag).pop();
                Fragment previousFragment = customBackStack.get(currentTabTag).peek();
				android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(mTabManager.getContainerId(), previousFragment);
                ft.commit();

                // Leaving the cart restores the tabs bar and the cart and help icons. Any other
                // pop re-marks the tab and switches to the menu image.
                if (fragment instanceof CartFragment) {
                    tabs.setVisibility(View.VISIBLE);
                    updateChart();
                } else {
					changeTabSelectedStatus(currentTabTag, true);
                }

                // Only the root fragment of the tab is left, close the activity
            } else {
                // Only the tab's root fragment is left, so the parent's default back handling
                // runs.
                super.onBackPressed();
            }
        }
    }

    /**
     * Opens the detail of the selected restaurant
     */
    public void openRestaurantDetail(Shop shop) {
        // Change back/menu button image
        setBackButtonImage();

        // Set the fragment
        RestaurantDetailFragment restaurantDetailFragment = new RestaurantDetailFragment();
        Bundle bundle = new Bundle();
        // The fragment has to read its arguments under exactly these key strings.
        bundle.putSerializable("es.gardevan.mwc.smartfood.view.fragment.RestaurantDetailFragment.PARAM_SHOP", shop);
        bundle.putLong("es.gardevan.mwc.smartfood.view.fragment.RestaurantDetailFragment.PARAM_SHOP_ID", shop.getShopID());
        restaurantDetailFragment.setArguments(bundle);

        // Change title
        title.setText(getString(R.string.restaurant_title));

        // Set the fragment on the stack
		android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment is pushed before the container is replaced, so it is already the top that
        // onBackPressed and updateChart peek.
        customBackStack.get(currentTabTag).push(restaurantDetailFragment);

        // Open the fragment
		ft.replace(mTabManager.getContainerId(), restaurantDetailFragment);
     
        ft.commit();
    }

    /**
     * Opens the detail of the selected restaurant using the shop id
     */
    public void openRestaurantDetail(long shopId) {
        // Change back/menu button image
        setBackButtonImage();

        // Set the fragment
        RestaurantDetailFragment restaurantDetailFragment = new RestaurantDetailFragment();
        Bundle bundle = new Bundle();
        // No Shop object is available here, so only the id is passed and the serializable entry is
        // null.
        bundle.putSerializable("es.gardevan.mwc.smartfood.view.fragment.RestaurantDetailFragment.PARAM_SHOP", null);
        bundle.putLong("es.gardevan.mwc.smartfood.view.fragment.RestaurantDetailFragment.PARAM_SHOP_ID", shopId);
        restaurantDetailFragment.setArguments(bundle);

        // Change title
        title.setText(getString(R.string.restaurant_title));

        // Set the fragment on the stack
		android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        customBackStack.get(currentTabTag).push(restaurantDetailFragment);

        // Open the fragment
       ft.replace(mTabManager.getContainerId(), restaurantDetailFragment);
  
        ft.commit();
    }

    /**
     * Changes back/menu button image
     */
    private void setBackButtonImage() {
        // A visible back image makes onClick and onBackPressed treat the toolbar button as back.
        back.setVisibility(View.VISIBLE);
        menu.setVisibility(View.GONE);
    }
    
    /**
     * Changes back/menu button image
     */
    private void setMenuButtonImage() {
        back.setVisibility(View.GONE);
        menu.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the fragment that will call NFC or QR to pick up an order
     */
    public void openQRandNFCFragment(Order order) {
        // Set the fragment
        ScanQRAndNFCFragment scanQRAndNFCFragment = new ScanQRAndNFCFragment();
        Bundle bundle = new Bundle();
        // While this fragment is on top, onNewIntent passes NFC tag text to it.
        bundle.putSerializable("ScanQRAndNFCFragment.PARAM_ORDER", order);
        scanQRAndNFCFragment.setArguments(bundle);

        // Change title
        title.setText(getString(R.string.pickup_title));

        // Change back/menu button image
        setBackButtonImage();

        // Set the fragment on the stack
		android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        customBackStack.get(currentTabTag).push(scanQRAndNFCFragment);

        // Open the fragment
        ft.replace(mTabManager.getContainerId(), scanQRAndNFCFragment);
  
        ft.commit();
    }

    /**
     * Opens the fragment that will scan a QR code to pick up an order
     */
    public void openQRFragment(Order order) {
        // Set the fragment
        ScanQRFragment scanQRFragment = new ScanQRFragment();
        Bundle bundle = new Bundle();
        // This scan screen takes its order under the plain "order" key, unlike the NFC variant.
        bundle.putSerializable("order", order);
        scanQRFragment.setArguments(bundle);

        // Change title
        title.setText(getString(R.string.pickup_title));

        // Change back/menu button image
        setBackButtonImage();

        // Set the fragment on the stack
		android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        customBackStack.get(currentTabTag).push(scanQRFragment);

        // Open the fragment
      
        ft.replace(mTabManager.getContainerId(), scanQRFragment);
        ft.commit();
    }

    /**
     * Open the cart fragment
     */
    public void openCartFragment() {
        // Change back/menu button image
        setBackButtonImage();

        // Set the fragment
		CartFragment cartFragment = new CartFragment();

        // Set the fragment on the stack
		android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Pushed on whichever tab is current, so back returns to the screen under it.
        customBackStack.get(currentTabTag).push(cartFragment);

        // Open the fragment
		
        ft.replace(mTabManager.getContainerId(), cartFragment);
   
        ft.commit();

        // Change title
        title.setText(getString(R.string.cart));

        setBackButtonImage();

        // Change the tabs bar and the chart
        tabs.setVisibility(View.GONE);

        // Runs after the push so it sees the CartFragment on top and hides the cart and help
        // icons.
        updateChart();
    }

    /**
     * Going through onTabChanged trims the Order stack to its root, discarding any detail or scan
     * screens on it.
     */
    public void openMyOrderFragment() {
        mTabManager.onTabChanged(ORDER);
    }

    /**
     * Checks if the beacons have been enabled in the beacons preferences
     * @return true if beacons are enabled
     */
    private boolean checkBeaconsEnabled() {
        // Mode 0 is a private preferences file. The flag defaults to false and is read again on
        // every call, both here and in onCreate, onResume and onPause.
        return getSharedPreferences("beacons_prefs", 0)
                .getBoolean("beacons_enabled", false);
    }

    @Override
    protected void onPause() {
        // Reverses onResume: the beacon helper is told it is going to the background before it
        // stops, and foreground NFC dispatch is switched off before the parent pauses.
        if (checkBeaconsEnabled()) {
            NaoServiceConnection.enteringBackground();
            naoUtil.stopNao(this);
        }

        if (mAdapter != null) {
            mAdapter.disableForegroundDispatch(this);
        }
        super.onPause();
    }

    /**
     * Close the cart fragment
     */
    public void closeCartFragment() {
        // Change the tabs bar and the chart
        tabs.setVisibility(View.VISIBLE);

        // Activate tab again
        mTabManager.onTabChanged(ORDER);

        // The tab change has already trimmed the cart off the stack, so this shows the cart and
        // help icons again. The Order tab is opened whichever tab the cart was opened from.
        updateChart();
    }

    /**
     * Switches the fragment shown in the content container when the selected tab changes.
     */
    public class TabManager {
        /**
         * Used only for its support fragment manager.
         */
        private final FragmentActivity     mActivity;
        private final HashMap<String, Fragment> mTabs = new HashMap<String, Fragment>();
        /**
         * The layout id every tab switch and push replaces into.
         */
        private final int                  mContainerId;

        public TabManager(SmartFoodActivity activity, int containerId) {
            mActivity = activity;
            mContainerId = containerId;
        }

        public void addTab(String tag) {
            // A fragment already registered under this tag, for example after recreation, is
            // detached so it does not stay attached alongside the tab fragments. The found
            // fragment, or null, is recorded.
            Fragment fragment = mActivity.getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null && !fragment.isDetached()) {
                FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
                ft.detach(fragment);
                ft.commit();
            }
            mTabs.put(tag, fragment);
        }

        public void onTabChanged(String tabId) {
            onTabChanged(tabId, false);
        }

        public void onTabChanged(String tabId, boolean force) {
            FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
            // With a null tag or an empty stack nothing is replaced, but the tag is still stored
            // and an empty transaction is committed.
            if (tabId != null && !customBackStack.get(tabId).isEmpty()) {
                Fragment newFragment = null;

                // Reset the tab stack to its root fragment
                customBackStack.get(tabId).setSize(1);
                // setSize(1) drops everything above the root, so [MenuFragment,
                // RestaurantDetailFragment] becomes [MenuFragment] and the root is shown.
                newFragment = customBackStack.get(tabId).peek();

                // Replacing only when the root is not already in the container avoids re-adding a
                // fragment that is already shown.
                if (newFragment != mActivity.getSupportFragmentManager().findFragmentById(mContainerId)) {
                    ft.replace(mContainerId, newFragment);
                }
            }
            // This writes the outer activity's field, which is how tab switches change the stack
            // that the rest of the activity peeks.
            currentTabTag = tabId;
            changeTabSelectedStatus(currentTabTag, true);
            ft.commit();
            // Runs the transaction at once so the new fragment is in place when this returns.
            mActivity.getSupportFragmentManager().executePendingTransactions();
        }

        public int getContainerId() {
            return mContainerId;
        }

    }

    @Override
    protected String getKPIScreenAction() {
        // No screen action or label is given to the parent's KPI reporting.
        return null;
    }

    @Override
    protected String getKPIScreenLabel() {
        return null;
    }
}
