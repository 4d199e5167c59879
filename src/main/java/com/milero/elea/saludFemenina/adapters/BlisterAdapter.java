/*
 * Draws one blister as a grid of pill buttons and records which pills were taken in a long
 * bitmask, where bit i set means pill i was taken. The mask is loaded from AppSettings in the
 * constructor, and each click toggles one bit in it. Each click writes the new mask back through
 * saveUsedPillsMask, so the stored mask follows every click. When every pill is checked the mask
 * resets to zero and the grid is redrawn as a fresh blister.
 */
package com.milero.elea.saludFemenina.adapters;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.milero.elea.saludFemenina.AppSettings;
import com.milero.elea.saludFemenina.R;
import com.milero.elea.saludFemenina.SaludFem;
import com.milero.elea.saludFemenina.model.Product;
import com.milero.elea.saludFemenina.utils.AlarmService;

public class BlisterAdapter extends BaseAdapter {
    private Activity mContext;
    private AppSettings mSettings;
    private Product mProduct;

    /**
     * Bitmask of taken pills, kept in step with AppSettings on every click.
     */
    long _usedPillsMask = 0;
    /**
     * Mask with one bit per pill in the blister, all set. For example, 21 pills give 2^21-1 =
     * 2097151; the adapter compares the used mask against this value to detect a finished blister.
     */
    long _allUsedPillsMask = 0;

    public BlisterAdapter(Activity localContext, AppSettings settings, Product product) {
        mContext = localContext;
        mSettings = settings;
        mProduct = product;

        // Load mask of pills already taken
        _usedPillsMask = mSettings.getUsedPillsMask();
        if( mProduct!=null )
            _allUsedPillsMask = (long)Math.pow(2, mProduct.pillsPerBlister)-1;
    }

    /**
     * With no product the grid has zero cells, so getView, which reads mProduct, is not reached.
     */
    public int getCount() {
        return mProduct!=null ? (int) mProduct.pillsPerBlister : 0;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView,ViewGroup parent) {
        View rowView = convertView;

        // A recycled view already carries its ViewHolder, so the button is only wrapped and padded
        // when the view is first inflated.
        if(rowView == null) {
            rowView = mContext.getLayoutInflater().inflate(R.layout.blister_item, null);

            ViewHolder holder = new ViewHolder();
            holder.buttonView = (Button)rowView;
            holder.buttonView.setPadding(8,8,8,8);

            rowView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder)rowView.getTag();

        // Tests whether bit 'position' is set in the used mask. For example, position 3 gives 8,
        // and the pill counts as taken when (8 & mask) == 8.
        if( (long)Math.pow(2, position)==((long)Math.pow(2, position)&_usedPillsMask) ){
            holder.buttonView.setBackgroundResource(R.drawable.pill_used);
        }else{
            // Special pills at the end of the blister are shown in yellow
            if (position < mProduct.pillsPerBlister-mProduct.specialPillsCount){
                holder.buttonView.setBackgroundResource(R.drawable.pill_red);
            }
            else{
                holder.buttonView.setBackgroundResource(R.drawable.pill_yellow);
            }

            holder.buttonView.setEnabled(true);
        }

        final Button buttonView = holder.buttonView;
        holder.buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on every bind and captures the final position, so a
                // recycled button always toggles the bit of its current cell.
                long currentPillMask = (long)Math.pow(2, position);
                if( (_usedPillsMask&currentPillMask) ==0){
                    // Check-in pill
                    buttonView.setBackgroundResource(R.drawable.pill_used);
                    // Adding the bit works here because the check above showed it was clear; the
                    // subtraction in the else branch likewise only runs when the bit is set.
                    _usedPillsMask += currentPillMask;

                    // Once every bit is set, the blister counts as finished. For example, with 3
                    // pills the mask becomes 7, equal to the full mask, and is reset to 0.
                    if( _usedPillsMask>=_allUsedPillsMask ){
                        // Reset pills mask
                        _usedPillsMask = 0;

                        // Sync change with delay
                        Handler handler = new Handler();
                        // Redrawing 500 ms later lets the last pill show as used briefly before
                        // every cell is rebound as untaken from the cleared mask.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                notifyDataSetChanged();
                            }
                        }, 500);
                    }

                    // Track event pill taken
                    SaludFem application = (SaludFem)mContext.getApplication();
                    Tracker mTracker = application.getDefaultTracker();
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(mContext.getResources().getString(R.string.GAI_Category_Pills))
                            .setAction(mContext.getResources().getString(R.string.GAI_Event_PillTaken))
                            .build());

                    // Cancel notification that was raised from broadcast receiver
                    NotificationManager notificationManager = (NotificationManager)
                            mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Taking a pill dismisses any pending reminder notification posted under the
                    // AlarmService id.
                    notificationManager.cancel(AlarmService.ALARM_NOTIFICATION_ACCEPTED);
                }
                else{
                    // Un-Check pill
                    if (position < mProduct.pillsPerBlister-mProduct.specialPillsCount){
                        buttonView.setBackgroundResource(R.drawable.pill_red);
                    }
                    else{
                        buttonView.setBackgroundResource(R.drawable.pill_yellow);
                    }
                    _usedPillsMask -= currentPillMask;
                }

                // Save state to settings
                mSettings.saveUsedPillsMask(_usedPillsMask);
            }
        });

        return holder.buttonView;
    }

    static class ViewHolder {
        public Button buttonView;
    }
}
