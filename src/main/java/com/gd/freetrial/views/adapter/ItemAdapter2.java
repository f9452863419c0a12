/*
 * Shows a shopping cart in a RecyclerView where each row is one group of ShopBean items. Binding a
 * row fills a LinearLayout with one inflated view per bean, plus a group checkbox that is checked
 * only when every bean in the group is. Check changes write each bean's parentbox flag, rebind all
 * rows and report through Iparentbox. Quantity buttons and the quantity dialog post a message to
 * the adapter's own Handler, which sends the change to the server through sendData; deleteBill
 * sends item deletions. Both requests apply the server's reply to the beans and to the shared
 * cart-summary map, then signal the caller's Handler.
 */
package com.gd.freetrial.views.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.gd.freetrial.R;
import com.gd.freetrial.model.bean.ShopBean;
import com.gd.freetrial.utils.StringUtils;
import com.gd.freetrial.utils.common.IHandler;
import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.views.commons.KeyApplication;
import com.gd.freetrial.views.view.ExtendedEditText;
import com.gd.freetrial.views.view.SelectDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each adapter position is one group (an inner list), not one item, so getAdapterItemCount returns
 * the number of groups.
 */
public class ItemAdapter2 extends BaseRecyclerAdapter<ItemAdapter2.ItemAdapterViewHolder> {

    /**
     * Used to inflate item views and dialogs, to build the cookie store for requests and to show
     * toasts.
     */
    Context contextData;

    /**
     * The outer list holds the rows and each inner list holds one group's items. The inner lists
     * are changed in place (check flags, quantities, removals), so the caller that passed them
     * sees the changes.
     */
    ArrayList<ArrayList<ShopBean>> datas;

    /**
     * Receives the new check state after every change to a group checkbox or an item checkbox.
     */
    Iparentbox iparentbox;
    /**
     * Cart summary shared with the caller. After each successful server reply, its sc_num,
     * total_fee and origin_total_fee entries are overwritten from the reply's sc_data.
     */
    HashMap<String, String> hashMap_sc;

    /**
     * Shown when a quantity or delete request starts and dismissed when that request is answered.
     */
    SelectDialog selectDialog;

    /**
     * Row layout inflated for each group; it must contain every view that ItemAdapterViewHolder
     * looks up.
     */
    int layoutId;
    /**
     * The caller's Handler. It gets what 0 after cart totals change, TYPE200 after an item
     * checkbox changes and TYPE201 when a delete empties a group.
     */
    Handler mHandler;

    public ItemAdapter2(Context context, ArrayList<ArrayList<ShopBean>> datas, Iparentbox iparentbox, int layoutId, HashMap<String, String> hashMap_sc, Handler handler) {
        this.contextData = context;
        this.datas = datas;
        this.iparentbox = iparentbox;
        this.hashMap_sc = hashMap_sc;
        mHandler = handler;
        selectDialog = new SelectDialog(contextData, R.style.dialog);

        this.layoutId = layoutId;

    }


    @Override
    public ItemAdapterViewHolder getViewHolder(View view) {
        // Holders made here pass isItem false, so their view fields stay null. onBindViewHolder
        // dereferences those fields, so it works only with holders from onCreateViewHolder.
        return new ItemAdapterViewHolder(view, false);
    }

    // 创建新View，被LayoutManager所调用
    @Override
    public ItemAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // Passing attachToRoot false lets RecyclerView add the view itself while the view still
        // gets the parent's layout params.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(layoutId, viewGroup, false);
        return new ItemAdapterViewHolder(v, true);
    }


    @Override
    public int getAdapterItemCount() {
        return datas.size();
    }

    // 将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(final ItemAdapterViewHolder holder, int position, boolean isItem) {
        // Counts the group's checked beans. The loop also sets type_name from each bean in turn,
        // so the last bean's name is the one shown.
        int h = 0;
        for (ShopBean shoppingCartBean : datas.get(holder.getPosition())) {
            holder.type_name.setText(shoppingCartBean.getType_name());
            boolean checked = shoppingCartBean.isParentbox();
            if (checked == true) {
                h++;
            }
        }

        // A recycled holder still carries the listener of the group it showed before.
        holder.determine_chekbox.setOnCheckedChangeListener(null);
        // The group box is checked only when every bean is checked. With 3 beans and 2 of them
        // checked, h is 2, not 3, so the box is unchecked. An empty group gives 0 == 0 and shows
        // checked.
        if (datas.get(holder.getPosition()).size() == h) {
            holder.determine_chekbox.setChecked(true);
        } else {
            holder.determine_chekbox.setChecked(false);
        }


        // Both branches write isChecked into every bean of the group, rebind all rows so the item
        // boxes follow, then report the state. The rebind does not re-enter this listener, because
        // binding clears the listener before calling setChecked.
        holder.determine_chekbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // holder.getPosition() is read at click time, so it names the group the holder
                // shows now.
                ArrayList<ShopBean> shoppingCartBeans1 = datas.get(holder.getPosition());
                if (isChecked) {
                    for (ShopBean databean : shoppingCartBeans1) {
                        databean.setParentbox(isChecked);
                    }
                    ItemAdapter2.this.notifyDataSetChanged();
                    iparentbox.clickbox(isChecked);
                } else {
                    for (ShopBean databean : shoppingCartBeans1) {
                        databean.setParentbox(isChecked);
                    }
                    ItemAdapter2.this.notifyDataSetChanged();
                    iparentbox.clickbox(isChecked);
                }

            }
        });


        // Item views are rebuilt on every bind. Without clearing, a recycled row would keep the
        // previous group's items and append new ones after them.
        holder.add_shoping_item.removeAllViews();
        // This is the same list object as in datas, so edits the listeners below make through
        // shopBeans change the adapter's data.
        final ArrayList<ShopBean> shopBeans = datas.get(holder.getPosition());
        for (int i = 0; i < shopBeans.size(); i++) {
            View inflate = View.inflate(contextData, R.layout.shopping_item_view, null);
            CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.add_chekbox);
            // The checkbox listener is attached only further down, so setting the state here fires
            // nothing.
            checkBox.setChecked(shopBeans.get(i).parentbox);
            ImageView thumbnail = (ImageView) inflate.findViewById(R.id.thumbnail);
            TextView product_name = (TextView) inflate.findViewById(R.id.product_name);
            TextView color_name = (TextView) inflate.findViewById(R.id.color_name);
            TextView size_name = (TextView) inflate.findViewById(R.id.size_name);
            TextView total_fee = (TextView) inflate.findViewById(R.id.total_fee);
            TextView origin_total_fee = (TextView) inflate.findViewById(R.id.origin_total_fee);
            ImageView button_delete = (ImageView) inflate.findViewById(R.id.button_delete);
            ImageView btn_reduce = (ImageView) inflate.findViewById(R.id.btn_reduce);
            ImageView btn_add = (ImageView) inflate.findViewById(R.id.btn_add);

            final ExtendedEditText item_content = (ExtendedEditText) inflate.findViewById(R.id.item_content);
            // Items of type 1 show no quantity controls, so their quantity cannot be changed from
            // this row.
            int type = shopBeans.get(i).getType();
            if (type == 1) {
                btn_reduce.setVisibility(View.GONE);
                btn_add.setVisibility(View.GONE);
                item_content.setVisibility(View.GONE);
            }

            holder.add_shoping_item.addView(inflate);

            // Copied to a final local so the anonymous listeners below can capture the loop index.
            final int finalI = i;

            product_name.setText(shopBeans.get(finalI).getProduct_name());
            String total_fee_str = "￥" + shopBeans.get(finalI).getTotal_fee();
            total_fee.setText(total_fee_str);
            String origin_total_fee_str = "￥" + shopBeans.get(finalI).getOrigin_total_fee();
            origin_total_fee.setText(origin_total_fee_str);
            // Draws the original price with a strike-through.
            origin_total_fee.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            color_name.setText("颜色:" + shopBeans.get(finalI).getColor_name());
            size_name.setText("尺码:" + shopBeans.get(finalI).getSize_name());


            // The group total is written into the row's single TextView once per bean, so the last
            // bean's value is what remains shown.
            String total_fee_type_str = "￥" +shopBeans.get(finalI).getTotal_fee_();
            holder.total_fee_type.setText(total_fee_type_str);
            // Captured at bind time; the buttons and the dialog both start from this value, and
            // the rebind after each change hands them the new one.
            final int quantity = shopBeans.get(finalI).getQuantity();
            item_content.setText(String.valueOf(quantity));
            // Removing the key listener stops typing into the field, so the quantity changes only
            // through the buttons or through the dialog a click opens.
            item_content.setKeyListener(null);


            //set the listener
            btn_add.setOnClickListener(new lvButtonListener(quantity, i, shopBeans));
            btn_reduce.setOnClickListener(new lvButtonListener(quantity, i, shopBeans));
            item_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmUpdateNumber(quantity, item_content, finalI, shopBeans);
                }
            });

            // An error while loading the image is logged, and the rest of the item still binds.
            try {
                String url = shopBeans.get(finalI).getThumbnail();

                if (!StringUtils.isEmpty(url)) {
                    KeyApplication.getInstance().displayImage(url, thumbnail);
                }
            } catch (Exception e) {
                Log.i("Exception", String.valueOf(e.getMessage()));

            }
            // Writes this one bean's flag and rebinds so the group box recomputes from all beans.
            // It then reports the state through Iparentbox and sends TYPE200 to the caller's
            // handler.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        datas.get(holder.getPosition()).get(finalI).setParentbox(isChecked);
                        System.out.println("子控件选中执行过来:" + holder.getPosition());
                        ItemAdapter2.this.notifyDataSetChanged();
                        iparentbox.clickbox(isChecked);

                    } else {
                        System.out.println("子控件选中执行过来2:" + holder.getPosition());
                        datas.get(holder.getPosition()).get(finalI).setParentbox(isChecked);
                        iparentbox.clickbox(isChecked);
                        ItemAdapter2.this.notifyDataSetChanged();
                    }


                    IHandler.sendMessage(mHandler, IHandler.TYPE200, 0, null);
                }
            });

            // holder.view is the row layout that deleteBill clears when the group becomes empty.
            button_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteBill(shopBeans.get(finalI).getBill_id(), shopBeans, finalI, holder.view);
                }
            });


        }

    }


    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the adapter. STATE_TRUE carries the item index in arg1, the group index in arg2 and
     * the query parts in obj, and starts the quantity request. STATE_FALSE shows obj as a toast;
     * what 0 refreshes every row.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IHandler.STATE_TRUE:
                    ArrayList<String> array = (ArrayList<String>) msg.obj;
                    int i = msg.arg1;
                    sendData(IConstant.GET_QUANTITY_CHANGE, array, datas.get(msg.arg2), i);
                    break;
                case IHandler.STATE_FALSE:
                    IHandler.Toast(contextData, msg.obj.toString());
                    break;
                case 0:
                    notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * 改变CheckBox的状态
     */
    public void setBoxState(boolean isCheckAll) {
        // Both branches only refresh. The boxes take their state from each bean's parentbox flag,
        // so the caller must set those flags before calling this.
        if (isCheckAll == true) {
            notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * 当number增加1
     */
    private int addNum(int number) {

        // There is no upper bound here; the reply handled in sendData may replace the count
        // afterwards.
        return number + 1;
    }
    /**
     * 当number减1
     */
    private int cutNum(int number) {
        // Never goes below 1: 3 becomes 2, and 1 stays 1, though the request is still sent with
        // quantity 1.
        return number > 1 ? number - 1 : number;
    }


    /**
     * Opens a dialog prefilled with the current quantity. On confirm it shows the typed value in
     * the row's field and posts the same STATE_TRUE message the buttons post, with the group index
     * found by datas.indexOf. The bean itself is not changed here; only sendData's reply updates
     * it.
     */
    private void confirmUpdateNumber(int number, final ExtendedEditText item_content, final int i,
                                     final ArrayList<ShopBean> shopBeans) {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(contextData);
        View alertDialogView = View.inflate(contextData, R.layout.input_dialog, null);
        final android.app.AlertDialog tempDialog = alertDialog.create();
        tempDialog.setView(alertDialogView, 0, 0, 0, 0);

        final ExtendedEditText et = (ExtendedEditText) alertDialogView.findViewById(R.id.item_content);

        et.setText(String.valueOf(number));
        et.setText(et.getText().toString());
        Spannable content = et.getText();
        // Selecting all the text makes the first typed digit replace the old number.
        Selection.selectAll(content);

        Button btn_dialog_resolve_confirmphoneguardpswd = (Button) alertDialogView
                .findViewById(R.id.btn_dialog_resolve_confirmphoneguardpswd);
        btn_dialog_resolve_confirmphoneguardpswd
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // empty text, or one too large for an int, leaves the dialog open
                        int number;
                        try {
                            number = Integer.valueOf(et.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        item_content.setText(et.getText().toString().trim());

                        // sendData joins these query parts, so bill id 12 and number 5 become
                        // "bid=12&quantity=5".
                        String uid = shopBeans.get(i).getBill_id();
                        ArrayList<String> array = new ArrayList<>();
                        array.add("bid=" + uid);
                        array.add("&quantity=" + number);

                        tempDialog.dismiss();
                        handler.obtainMessage(IHandler.STATE_TRUE, i, datas.indexOf(shopBeans), array).sendToTarget();
                    }
                });


        Button btn_dialog_cancel_confirmphoneguardpswd = (Button) alertDialogView
                .findViewById(R.id.btn_dialog_cancel_confirmphoneguardpswd);
        btn_dialog_cancel_confirmphoneguardpswd
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tempDialog.dismiss();
                    }
                });
        // The keyboard is requested only once the dialog is shown, so that the edit text is
        // already attached to a window.
        tempDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // 弹出软键盘
                InputMethodManager imm = (InputMethodManager) contextData.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);

            }
        });
        tempDialog.show();


    }

    /**
     * Holds the quantity, item index and group list from bind time. Each click computes the new
     * count from this stored quantity, not from the bean.
     */
    class lvButtonListener implements View.OnClickListener {
        private int quantity;

        private int i;
        private ArrayList<ShopBean> shopBeans;

        lvButtonListener(int quantity, int i, ArrayList<ShopBean> shopBeans) {
            this.quantity = quantity;
            this.i = i;
            this.shopBeans = shopBeans;
        }

        @Override
        public void onClick(View v) {
            int vid = v.getId();
            if (vid == R.id.btn_add) {
                // The bean is updated before the request so the row shows the new count at once;
                // the reply in sendData may overwrite it later.
                int currentCount = addNum(quantity);
                shopBeans.get(i).setQuantity(currentCount);
                ItemAdapter2.this.notifyDataSetChanged();
                String uid = shopBeans.get(i).getBill_id();
                ArrayList<String> array = new ArrayList<>();
                array.add("bid=" + uid);
                array.add("&quantity=" + currentCount);
                // arg2 is the position this group holds in datas at the moment of the click.
                handler.obtainMessage(IHandler.STATE_TRUE, i, datas.indexOf(shopBeans), array).sendToTarget();
            } else if (vid == R.id.btn_reduce) {
                int currentCount = cutNum(quantity);
                shopBeans.get(i).setQuantity(currentCount);
                ItemAdapter2.this.notifyDataSetChanged();
                String uid = shopBeans.get(i).getBill_id();
                ArrayList<String> array = new ArrayList<>();
                array.add("bid=" + uid);
                array.add("&quantity=" + currentCount);
                handler.obtainMessage(IHandler.STATE_TRUE, i, datas.indexOf(shopBeans), array).sendToTarget();
            }
        }

    }


    /**
     * Sends the item's bill id to the delete endpoint, keeping cookies in a PersistentCookieStore
     * on this context. The reply decides whether the bean is removed locally. pid is the bill id,
     * and index is the bean's place in shopBeans at bind time.
     */
    private void deleteBill(final String pid, final ArrayList<ShopBean> shopBeans, final int index, final LinearLayout view) {
        selectDialog.show();
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        PersistentCookieStore cookieStore = new PersistentCookieStore(contextData);
        client.setCookieStore(cookieStore);
        String url = IConstant.GET_DEL_BILL + "bid=" + pid;


        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // Only a status of 200 dismisses the dialog and gets parsed.
                if (statusCode == 200) {
                    selectDialog.dismiss();
                    String json = new String(bytes);


                    try {

                        JSONObject jsonObject = new JSONObject(json);
                        // optInt yields 0 when code is absent or not numeric, and 0 takes the
                        // success path.
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        switch (code) {
                            case 0:
                                String data = jsonObject.optString("data");

                                JSONObject jsondata = new JSONObject(data);
                                String type_data = jsondata.optString("type_data");
                                JSONObject json_type = new JSONObject(type_data);
                                int type = json_type.optInt("type");
                                int type_ = shopBeans.get(index).getType();
                                System.out.println("=======" + index);

                                // The bean is dropped only when the reply's group type matches the
                                // bean's own type. If no items are left, the row's views are
                                // cleared and TYPE201 tells the caller.
                                if (type == type_) {
                                    shopBeans.remove(index);
                                    if (shopBeans.size() >= 1) {
                                        // the group's totals go into every remaining item, its
                                        // quantity (the sum of theirs) into none of them
                                        int total_fee = json_type.getInt("total_fee");
                                        int origin_total_fee = json_type.getInt("origin_total_fee");
                                        for (ShopBean bean : shopBeans) {
                                            bean.setTotal_fee_(total_fee);
                                            bean.setOrigin_total_fee_(origin_total_fee);
                                        }
                                    } else {
                                        // removeAllViewsInLayout clears the children without
                                        // requesting a new layout; the now empty list itself stays
                                        // in datas.
                                        view.removeAllViewsInLayout();
                                        IHandler.sendMessage(mHandler, IHandler.TYPE201, 0, null);

                                    }

                                }


                                // Cart-wide totals. optString gives "" for a missing key, and that
                                // empty string is what gets stored.
                                String sc_data = jsondata.optString("sc_data");
                                JSONObject json_sc = new JSONObject(sc_data);
                                String quantity = json_sc.optString("quantity");
                                String total_fee = json_sc.optString("total_fee");
                                String origin_total_fee = json_sc.optString("origin_total_fee");
                                hashMap_sc.remove("sc_num");
                                hashMap_sc.remove("total_fee");
                                hashMap_sc.remove("origin_total_fee");
                                hashMap_sc.put("sc_num", quantity);
                                hashMap_sc.put("total_fee", total_fee);
                                hashMap_sc.put("origin_total_fee", origin_total_fee);

                                // Refreshes this adapter's rows and tells the caller that the cart
                                // totals changed.
                                IHandler.sendMessage(handler, 0, 0, null);
                                IHandler.sendMessage(mHandler, 0, 0, null);
                                break;

                            default:
                                // Any other code shows the server's msg as a toast through the
                                // adapter's handler.
                                IHandler.showToast(handler, IHandler.STATE_FALSE, msg);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                selectDialog.dismiss();
                IHandler.showToast(handler, IHandler.STATE_FALSE, "网络请求失败");
            }
        });


    }

    /**
     * Joins the query parts and appends them to URL, for example URL + "bid=12&quantity=5", then
     * sends a GET with the persistent cookies. index is the item's place in shopBeans, and that
     * list must still hold the bean there when the reply arrives.
     */
    private void sendData(String URL, ArrayList<String> array, final ArrayList<ShopBean> shopBeans, final int index) {
        selectDialog.show();
        String DATA = "";
        for (String str : array) {
            DATA = DATA + str;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        PersistentCookieStore cookieStore = new PersistentCookieStore(contextData);
        client.setCookieStore(cookieStore);
        String url = URL + DATA.trim();


        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                if (statusCode == 200) {
                    selectDialog.dismiss();
                    String json = new String(bytes);

                    try {

                        JSONObject jsonObject = new JSONObject(json);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        switch (code) {
                            // Code -1 is ignored: no toast and no update.
                            case -1:
                                break;
                            case 0: {
                                String data = jsonObject.optString("data");

                                JSONObject jsondata = new JSONObject(data);
                                String type_data = jsondata.optString("type_data");
                                JSONObject jsontype = new JSONObject(type_data);
                                int type = jsontype.optInt("type");
                                int type_ = shopBeans.get(index).getType();
                                String bill_data = jsondata.optString("bill_data");
                                JSONObject jsonbill = new JSONObject(bill_data);
                                String bid = jsonbill.optString("bid");
                                String bid_ = shopBeans.get(index).getBill_id();

                                // only update the item when the response belongs to it
                                if (type == type_ && bid.equals(bid_)) {
                                    // getInt throws when a key is missing. That jumps to the
                                    // catch, which also skips the cart-total update below.
                                    int quantity = jsonbill.getInt("quantity");
                                    shopBeans.get(index).setQuantity(quantity);

                                    int total_fee = jsonbill.getInt("total_fee");
                                    shopBeans.get(index).setTotal_fee(total_fee);

                                    int origin_total_fee = jsonbill.getInt("origin_total_fee");
                                    shopBeans.get(index).setOrigin_total_fee(origin_total_fee);

                                    // The group-level totals from type_data are stored on this
                                    // bean only.
                                    int total_fee_ = jsontype.getInt("total_fee");
                                    shopBeans.get(index).setTotal_fee_(total_fee_);

                                    int origin_total_fee_ = jsontype.getInt("origin_total_fee");
                                    shopBeans.get(index).setOrigin_total_fee_(origin_total_fee_);

                                    // Rows are redrawn only when the reply matched the item. The
                                    // cart totals and the caller's message below happen either
                                    // way.
                                    IHandler.sendMessage(handler, 0, 0, null);
                                }


                                String sc_data = jsondata.optString("sc_data");
                                JSONObject jsonsc = new JSONObject(sc_data);
                                String quantity = jsonsc.optString("quantity");
                                String total_fee = jsonsc.optString("total_fee");
                                String origin_total_fee = jsonsc.optString("origin_total_fee");
                                hashMap_sc.remove("sc_num");
                                hashMap_sc.remove("total_fee");
                                hashMap_sc.remove("origin_total_fee");
                                hashMap_sc.put("sc_num", quantity);
                                hashMap_sc.put("total_fee", total_fee);
                                hashMap_sc.put("origin_total_fee", origin_total_fee);

                                // Only the caller is signalled here; the adapter's own refresh
                                // comes from the match branch above.
                                IHandler.sendMessage(mHandler, 0, 0, null);
                                break;
                            }

                            default:
                                IHandler.showToast(handler, IHandler.STATE_FALSE, msg);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // A network failure closes the dialog and shows a toast. The bean keeps any
                // quantity the buttons already set.
                selectDialog.dismiss();
                IHandler.showToast(handler, IHandler.STATE_FALSE, "网络请求失败");
            }
        });


    }



    /**
     * Implemented by the caller. It is called with the new check state after the beans have been
     * updated.
     */
    public interface Iparentbox {
        public void clickbox(boolean isChecked);
    }


    /**
     * Holds one group row: the group checkbox, the type name, the group total and the container
     * the item views go into.
     */
    public class ItemAdapterViewHolder extends RecyclerView.ViewHolder {

        public CheckBox determine_chekbox;
        public LinearLayout view;
        public TextView total_fee_type;
        public TextView type_name;

        public LinearLayout add_shoping_item;


        /**
         * When isItem is false no lookups happen, and every field stays null.
         */
        public ItemAdapterViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                determine_chekbox = (CheckBox) itemView.findViewById(R.id.determine_chekbox);
                view = (LinearLayout) itemView.findViewById(R.id.view);
                total_fee_type = (TextView) itemView.findViewById(R.id.total_fee_type);
                type_name = (TextView) itemView.findViewById(R.id.type_name);
                add_shoping_item = (LinearLayout) itemView.findViewById(R.id.add_shoping_item);
            }

        }


    }


}
