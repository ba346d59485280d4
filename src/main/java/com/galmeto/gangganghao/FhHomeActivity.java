/*
 * Builds the home screen: a ship-goods entry that opens ShipGoodsActivity, and an image carousel
 * that moves itself forward every three seconds. onCreateView inflates the views, then InnitialGGT
 * creates one ImageView and one indicator dot per drawable, gives the images to the pager adapter
 * and starts a background loop. The loop sends messages to adhandler, which increments
 * selectPosition and moves the pager; onPageSelected then moves the enabled dot. nowAction is
 * written by the scroll-state listener and read by the loop, so auto-advance pauses while the user
 * drags, and onDestroyView interrupts the loop.
 */
package com.galmeto.gangganghao;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmeto.gangganghao.adapter.MyViewPagerAdapor;
import com.evdera.ythomeland.utils.imagecache.ImageLoader;

import java.util.ArrayList;

public class FhHomeActivity extends Fragment {

	LinearLayout ShipGood;
	
	private ViewPager viewpager_bmfw_gg;
	private LinearLayout point_group_bmfw_gg;
	protected int lastPosition;

	/**
	 * Guards InnitialGGT so only one auto-advance thread is started per view; it is set true after
	 * the start and reset in onDestroyView.
	 */
	public boolean ifFirstOpenApp = false;
	private Thread adThread;
	private ImageLoader mImageLoader;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_fh_home, null);
		viewpager_bmfw_gg = (ViewPager) view.findViewById(R.id.viewpager_bmfw_gg);
		point_group_bmfw_gg = (LinearLayout) view.findViewById(R.id.point_group_bmfw_gg);
		ShipGood=(LinearLayout) view.findViewById(R.id.ShipGood);
		ShipGood.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),ShipGoodsActivity.class);
				startActivity(intent);
			}
		}) ;
		
		mImageLoader = new ImageLoader(getActivity()); 
		InnitialGGT();
		return view ;
		
	}
	/**
	 * Its length sets the number of pages and dots, and it is the modulus that maps pager
	 * positions onto dots.
	 */
	private final int[] images = {R.drawable.aaa,R.drawable.bbb,R.drawable.ccc};
	private void InnitialGGT()
	{
		ArrayList<ImageView> imageList = new ArrayList<ImageView>();
		for(int i =0;i<images.length;i++)
		{
			ImageView image = new ImageView(getActivity());
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			// imageIds holds the same three drawables in the same order as images, so page i shows
			// entry i.
			image.setBackgroundResource(imageIds[i] );
			imageList.add(image);
			ImageView point = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin = 10;
			point.setLayoutParams(params);
			point.setBackgroundResource(R.drawable.rectangle);
			// Only the first dot starts enabled, which matches lastPosition's default value of 0.
			if(i == 0)
			{
				point.setEnabled(true); 
		}
	else
		{
			point.setEnabled(false); 
		} 
		point_group_bmfw_gg.addView(point);
		}
		
		int totalCounts = imageList.size(); 
		MyViewPagerAdapor adaptor = new MyViewPagerAdapor(); 
		adaptor.setData(imageList);
		viewpager_bmfw_gg.setAdapter(adaptor);
		viewpager_bmfw_gg.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
		{
			
			@Override
			public void onPageSelected(int position)
			{
				// Maps the pager position onto a dot: at position 1001 with three images, dot 1001
				// % 3 = 2 is enabled, the previously enabled dot is disabled, and lastPosition
				// becomes 2.
				selectPosition = position;
				point_group_bmfw_gg.getChildAt(selectPosition
						% images.length).setEnabled(true);
				point_group_bmfw_gg.getChildAt(
						lastPosition).setEnabled(false);
				lastPosition = selectPosition % images.length;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1,
					int arg2) 
			{
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state)
			{
				Log.i("viewpager", state+"");
				// IDLE clears nowAction so the loop resumes advancing, and DRAGGING sets it so the
				// loop only sleeps while the user swipes; SETTLING leaves it unchanged.
				if(state==ViewPager.SCROLL_STATE_IDLE){
					nowAction = false;
					Log.i("viewpager", state+"");
				}
				if(state==ViewPager.SCROLL_STATE_DRAGGING){
					nowAction = true;
				}
			}
		});
		if (ifFirstOpenApp == false)
		{
			adThread = new Thread(){
				public void run() {
					// Runs until interrupted: each 3000 ms cycle posts one advance message unless
					// the user is dragging, and an interrupt during sleep ends run by returning.
					while(true){
						if(nowAction == false){
							
							adhandler.sendEmptyMessage(0); 
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								return;
							}
						}else{
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								return;
							}
						}
					}
				};
			};
			adThread.start();
			ifFirstOpenApp = true;
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the loop; ifFirstOpenApp is cleared so the next onCreateView starts a new one.
		adThread.interrupt();
		ifFirstOpenApp = false;
	}
	boolean nowAction = false;
	/**
	 * Starts at 1000, so the first advance goes to position 1001.
	 */
	private int selectPosition = 1000;
	@SuppressLint("HandlerLeak")
	Handler adhandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			try {
				selectPosition++;
				Log.i("outputLog", selectPosition+"");
				viewpager_bmfw_gg.setCurrentItem
				(selectPosition);	
			} catch (Exception e) {
				Log.i("uid", e.toString());
			}
		};
	};
    
    /** 
     * 代表图片的数组（本地图片）
     */
    private final int[] imageIds=new int[]{ 
            R.drawable.aaa, 
            R.drawable.bbb, 
            R.drawable.ccc 
    }; 
}
