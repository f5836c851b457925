/*
 * Feeds a three-column grid of cars that loads page by page. The constructor asks for the first
 * page when the network is up, and appendCars takes each page in, growing the list. appendCars
 * also sets totalCount to include padding cells, plus one extra row for a loading indicator while
 * pages remain. getView binds car cells and hides padding cells. When the middle cell of the extra
 * row is bound, getView shows either a failure message or a spinner and requests the next page,
 * using loadingMore to keep one request in flight.
 */
package com.galmeto.meshow.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.manager.RequestManager;

import java.util.ArrayList;
import java.util.Iterator;

final class CarListAdapter extends BaseAdapter{
        
        /**
         * The owning shop activity, which supplies strings, the image loader and the progress
         * dialog; release clears its reference back to this adapter.
         */
        CarShop shop;
        CarListAdapter(CarShop shop, Context ctx) {
            this.shop = shop;
            this.context = ctx;
            SettingManager sm = SettingManager.getInstance();
            if(sm.isNetworkConnected()){
                requestNextPage();
            }
        }

        Context context;
        /**
         * Raw list of Car objects. A position in this list equals the grid position, so index i is
         * drawn in row i/3.
         */
        ArrayList cars = new ArrayList();
        
        /**
         * For each car whose id matches, subtracts the car's price from the stored VIP expire
         * time, clamps the result at zero and saves it as the profile time. For example, a stored
         * value of 100 with a price of 30 saves 70, and with a price of 150 saves 0.
         */
        final void syncBalanceForCar(int carId){
            Iterator iter = cars.iterator();
            while(iter.hasNext()){
                Car car = (Car)iter.next();
                if(car.id == carId){
                    int expireTime = (int)(SettingManager.getInstance().getQqVipExpireTime() - car.price);
                    if(expireTime < 0)
                        expireTime = 0;
                    SettingManager.getInstance().setProfileTime(expireTime);
                }
            }
            
        }

        /**
         * Number of pages appended so far; the next request asks for currentPage + 1.
         */
        int currentPage;

        /**
         * Page total taken from the first page that brings new cars; zero until then.
         */
        int pageCount;

        /**
         * True while a next-page request is outstanding; appendCars clears it so getView can
         * request again.
         */
        boolean loadingMore;
        
        /**
         * Set when a page comes back empty or already known; getView shows the failure text once
         * and then clears it.
         */
        boolean loadFailed;

        /**
         * Number of cells the grid shows, including padding and the loading row.
         */
        int totalCount;
        
        /**
         * Call this only once the grid no longer uses this adapter, because every method that
         * reads cars would then hit a null list.
         */
        final void release(){
            context = null;
            cars.clear();
            cars = null;
            shop.adapter = null;
        }
        
        public void appendCars(ArrayList ops, int pages) {
            // A null, empty or fully duplicate page counts as a failure. If no pages remain,
            // totalCount shrinks to the car count, which removes the loading row.
            if (ops == null || ops.size() <= 0 || cars.containsAll(ops)) {
                loadFailed = true;
                if(currentPage + 1 >= pageCount){
                    totalCount = cars.size();
                }
            } else {
                if(pageCount == 0){
                    pageCount = pages;
                }
                currentPage++;
                cars.addAll(ops);
                int size = cars.size();
                // While pages remain, the size is rounded up to a multiple of three and one more
                // row is added. With 7 cars, m = 1, so totalCount = 7 + 2 + 3 = 12; 9 cars also
                // give 12.
                if(currentPage < pageCount){
                    // fill the last row and add one more row for the loading indicator
                    int m = size%3;
                    if(m == 0){
                        totalCount = size + 3;
                    } else {
                        totalCount = size + (3-m) + 3;
                    }
                }else{
                    totalCount = size;
                }
            }
            // Cleared even on failure, so the loading cell can send a new request on a later bind.
            loadingMore = false;
            this.notifyDataSetChanged();
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Returns type 0 for any row that holds at least one car and type 1 for rows after the
            // last car row. With 7 cars s = 3, so positions 0 to 8 are type 0 and 9 to 11 are type
            // 1; the padding cells 7 and 8 are type 0 and getView hides them.
            int p = position / 3;
            int s = (int) Math.ceil(cars.size()/3.0);
            if(p >= 0 && p < s){
                return 0;
            }else{
                return 1;
            }
        }

        @Override
        public int getCount() {
            return totalCount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Clears the failure flag and asks for the page one past the count already appended.
         */
        public void requestNextPage() {
            loadFailed = false;
            RequestManager.getInstance().getMoneyRecord(currentPage+1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CarItemViewHolder holder = null;
            View view = null;
            int type = getItemViewType(position);
            // Inflation depends on the view type. The grid hands back a convertView only of the
            // same type, because getViewTypeCount is 2, so the cached holder always matches.
            if (convertView == null) {
                if(type == 0){
                    view = LayoutInflater.from(context).inflate(R.layout.kk_shop_car_item, null);
                    holder = new CarItemViewHolder();
                    holder.buyButton = (Button)view.findViewById(R.id.buy);
                    holder.nameView = (TextView)view.findViewById(R.id.car_name);
                    holder.thumbView = (ImageView)view.findViewById(R.id.car_thumb);
                    holder.iconView = (ImageView)view.findViewById(R.id.car_icon);
                    holder.priceView = (TextView)view.findViewById(R.id.car_price);
                    holder.discountView = (ImageView)view.findViewById(R.id.discount_icon);
                    //set the listener of the buy button
                    holder.buyButton.setOnClickListener(new CarBuyClickListener(this));
                }else if(type == 1){
                    view = LayoutInflater.from(context).inflate(R.layout.kk_carshop_list_loadmore, null);
                    holder = new CarItemViewHolder();
                    holder.progressBar = (ProgressBar)view.findViewById(R.id.loading_more_progress);
                    holder.loadingInfoView = (TextView)view.findViewById(R.id.loading_more_info);
                }
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (CarItemViewHolder) view.getTag();
            }
            if(type == 1){
                int size = cars.size();
                if(position >= size){
                    int m = size%3;
                    // only the middle cell of the extra row shows the loading indicator
                    if(position != size + (3-m) + 1 && !(m == 0 && position == size + 1)){
                        view.setVisibility(View.INVISIBLE);
                        return view;
                    }
                    
                    view.setVisibility(View.VISIBLE);
                    // A failure is shown once. Clearing the flag means the next bind shows the
                    // spinner and requests again.
                    if(loadFailed){
                        loadFailed = false;
                        holder.progressBar.setVisibility(View.GONE);
                        holder.loadingInfoView.setVisibility(View.VISIBLE);
                        holder.loadingInfoView.setText(R.string.kk_load_failed);
                    }else{
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.loadingInfoView.setVisibility(View.VISIBLE);
                        holder.loadingInfoView.setText(R.string.kk_loading);
                        // Keeps rebinds of the same cell from sending duplicate requests.
                        if (!loadingMore) {
                            loadingMore = true;
                            requestNextPage();
                        }
                    }
                }
            }else{
                // set the click index of car buy button
                holder.buyButton.setTag(position);
                // Cells in the last car row that lie past the list end are hidden rather than
                // removed, which keeps the grid aligned.
                if(position >= 0 && position < cars.size()){
                    view.setVisibility(View.VISIBLE);
                    Car car = (Car)cars.get(position);
                    holder.nameView.setText(car.name);
                    holder.priceView.setText(car.price + shop.getString(R.string.kk_money));
                    // A price that differs from originalPrice shows the discount badge.
                    if(car.price != car.originalPrice){
                        holder.discountView.setVisibility(View.VISIBLE);
                    }
                    else{
                        holder.discountView.setVisibility(View.GONE);
                    }
                    shop.imageLoader.loadImage(car.iconUrl, holder.iconView);
                    shop.imageLoader.loadImage(car.thumbUrl, holder.thumbView);
                }else
                {
                    view.setVisibility(View.INVISIBLE);
                }
            }
            return view;
        }
    }
