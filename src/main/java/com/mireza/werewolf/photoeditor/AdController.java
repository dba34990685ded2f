/*
 * Wraps three ad sources for one activity: a Wazzapps ad, AdMob interstitial and rewarded video,
 * and a banner view, all loaded in the constructor with one shared AdRequest. showInterstitial and
 * showWazzappsAds share a 15-second throttle on lastTimeAdShown, and the interstitial and rewarded
 * ads reload when closed so the next show finds one ready. showRewarded records the requested
 * item, and the listener callbacks hand it to RewardedVideoCallback once per show. The host
 * activity must forward onResume, onPause and onDestroy.
 */
package com.mireza.werewolf.photoeditor;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.vungle.mediation.VungleAdapter;
import com.vungle.mediation.VungleExtrasBuilder;

import org.wazzapps.sdk.WazzAdvertising;
import org.wazzapps.sdk.WazzApplication;

@SuppressWarnings("unused")
public class AdController implements RewardedVideoAdListener
{
	/**
	 * Receives the item string passed to showRewarded once the user has earned the reward.
	 */
	public interface RewardedVideoCallback{
		void OnVideoWatched(String item);
	}

	private InterstitialAd interstitial;
	private RewardedVideoAd rewarded;
	private Activity contextActivity;

	private AdRequest request;
	private String mediationAdapter;
	private String rewardedItem;
	private WazzAdvertising wazzAd;
	private RewardedVideoCallback callback;

	/**
	 * Milliseconds; both show methods refuse to show anything until this long after the last ad
	 * shown.
	 */
	private final long minTimeBetweenInterstitials = 15000;
	private long lastTimeAdShown = 0;

	public AdController(final Activity activity, RewardedVideoCallback callback, View bannerView){

		this.contextActivity = activity;

		this.callback = callback;

		WazzApplication.init(activity,activity.getString(R.string.wazzapps_token));

		wazzAd = new WazzAdvertising(activity);
		wazzAd.loadAd();

		MobileAds.initialize(activity, activity.getString(R.string.admob_app_id));

		interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId(activity.getString(R.string.banner_inter));

		// One request carries the test device ids and Vungle extras and is reused for the
		// interstitial, the rewarded video and the banner, including every reload.
		AdRequest.Builder builder = new AdRequest.Builder();
		String[] testers = activity.getResources().getStringArray(R.array.testersId);
		for(int i = 0; i < testers.length; i++){
			builder.addTestDevice(testers[i]);
		}
		builder.addNetworkExtrasBundle(VungleAdapter.class,
				new VungleExtrasBuilder(activity.getResources().getStringArray(R.array.vungle_ids)).build());
		request = builder.build();


		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {

			}

			@Override
			public void onAdClosed() {

				// An interstitial can be shown only once, so a fresh load starts as soon as it
				// closes.
				interstitial.loadAd(request);
			}
		});

		interstitial.loadAd(request);

		rewarded = MobileAds.getRewardedVideoAdInstance(activity);
		rewarded.setRewardedVideoAdListener(this);
		rewarded.loadAd(activity.getString(R.string.banner_reward),request);
		
		((AdView)bannerView).loadAd(request);
		
	}
	
	public void showWazzappsAds(){
		// A lastTimeAdShown of 0 means nothing was shown yet, so the first call is never blocked.
		// Example: last ad at 100000 ms, call at 110000: 100000 > 95000, so it returns; at 116000,
		// 100000 > 101000 is false and it goes on.
		if ((lastTimeAdShown > 0) && (lastTimeAdShown > System.currentTimeMillis() - minTimeBetweenInterstitials))
			return;
		
		if (wazzAd.isAdReady()){
			wazzAd.showAd();
			lastTimeAdShown = System.currentTimeMillis();
		}
	}
	
	public void showInterstitial(){

		if ((lastTimeAdShown > 0) && (lastTimeAdShown > System.currentTimeMillis() - minTimeBetweenInterstitials))
			return;

		// The Wazzapps ad goes first; the AdMob interstitial is used only when it is not ready.
		if (wazzAd.isAdReady()){
			wazzAd.showAd();
			lastTimeAdShown = System.currentTimeMillis();
		}else if (interstitial!=null && interstitial.isLoaded())
        {
            interstitial.show();
			lastTimeAdShown = System.currentTimeMillis();
        }
    }

	public boolean isRewardedLoaded(){
		return (rewarded != null && rewarded.isLoaded());
	}
    
    public void showRewarded(String item)
    {
    	if (rewarded != null && rewarded.isLoaded()) {
			rewardedItem = item;
			// A non-null mediationAdapter marks a show whose reward is still owed; the callbacks
			// below clear it so the item is handed over only once.
			mediationAdapter = rewarded.getMediationAdapterClassName();
			rewarded.show();
    	}
    }

	@Override
	public void onRewardedVideoAdLoaded() {

	}

	@Override
	public void onRewardedVideoAdOpened() {

	}

	@Override
	public void onRewardedVideoStarted() {

	}

	@Override
	public void onRewardedVideoAdClosed() {

		Log.d("AdController","onRewardedVideoAdClosed: " + mediationAdapter);

		// Reloads first, so a new video is loading whichever branch runs.
		rewarded.loadAd(contextActivity.getString(R.string.banner_reward),request);

		//AdColony videos are rewarded on close
		if (callback != null && mediationAdapter != null &&
				(mediationAdapter.toLowerCase().contains("adcolony")) ) {
			mediationAdapter = null;
			callback.OnVideoWatched(rewardedItem);
			rewardedItem = null;
		}
	}

	@Override
	public void onRewarded(RewardItem rewardItem) {

		Log.d("AdController","onRewarded");
		// Clearing mediationAdapter here stops the AdColony branch in onRewardedVideoAdClosed from
		// delivering the same item again.
		if (callback != null && mediationAdapter != null){
			mediationAdapter = null;
			callback.OnVideoWatched(rewardedItem);
			rewardedItem = null;
		}
	}

	@Override
	public void onRewardedVideoAdLeftApplication() {

	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int i) {

	}

	@Override
	public void onRewardedVideoCompleted() {
		Log.d("AdController","onRewardedVideoCompleted");
	}

	/**
	 * These forward the activity lifecycle to the rewarded video ad; the host activity must call
	 * them from its own methods.
	 */
	public void onResume(){
		if (rewarded != null)
			rewarded.resume(contextActivity);
	}

	public void onPause(){
		if (rewarded != null)
			rewarded.pause(contextActivity);
	}

	public void onDestroy(){
		if (rewarded != null)
			rewarded.destroy(contextActivity);
	}
}
