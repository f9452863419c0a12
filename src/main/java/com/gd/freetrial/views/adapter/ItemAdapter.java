/*
 * Shows a shopping cart as one row per group of ShopBean items and syncs every change with the
 * server. convert binds a row's group checkbox, header and one inflated child view per item.
 * Checkbox changes write each item's parentbox, rebind the list and report through Iparentbox. A
 * quantity change from a button or the input dialog becomes a STATE_TRUE message to handler, which
 * calls sendData. sendData and deleteBill send GET requests that carry the stored cookies, then
 * apply the JSON reply to the items and to the shared cart totals in hashMap_sc. After that,
 * message 0 rebinds the list and message 0 to mHandler notifies the owner.
 */
package com.gd.freetrial.views.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gd.freetrial.R;
import com.gd.freetrial.model.bean.ShopBean;
import com.gd.freetrial.utils.StringUtils;
import com.gd.freetrial.utils.common.IHandler;
import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.views.adapter.base.ViewHolder;
import com.gd.freetrial.views.commons.KeyApplication;
import com.gd.freetrial.views.view.ExtendedEditText;
import com.gd.freetrial.views.view.SelectDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemAdapter extends CommonAdapter<ArrayList<ShopBean>> {
    /**
     * The same list that is passed to the superclass, so index lookups here and the rows the base
     * adapter shows refer to the same groups.
     */
    List<ArrayList<ShopBean>> datas;
    Iparentbox iparentbox;
    Context contextData;
    /**
     * Cart-wide totals shared with the caller under the keys "sc_num", "total_fee" and
     * "origin_total_fee", replaced with the server's strings after each successful update or
     * delete.
     */
    HashMap<String, String> hashMap_sc;
    /**
     * Owner's handler, sent what 0 after the cart totals change and IHandler.TYPE201 when a delete
     * empties a group.
     */
    Handler mHandler;
    /**
     * Progress dialog shown while a request runs and dismissed on any 200 reply or on failure.
     */
    SelectDialog selectDialog;

    public ItemAdapter(Context contextData,
                       List<ArrayList<ShopBean>> datas, Iparentbox iparentbox,
                       int layoutId, HashMap<String, String> hashMap_sc, Handler mHandler) {
        super(contextData, datas, layoutId);
        this.contextData = contextData;
        this.datas = datas;
        this.iparentbox = iparentbox;
        this.hashMap_sc = hashMap_sc;
        this.mHandler = mHandler;
        this.selectDialog = new SelectDialog(contextData, R.style.dialog);
    }

    /**
     * Rebuilds one group row from scratch on every bind, because a recycled row still holds the
     * previous group's child views and listeners.
     */
    @Override
    public void convert(final ViewHolder holder, final ArrayList<ShopBean> shopBeans) {
        CheckBox determine_chekbox = holder.getView(R.id.determine_chekbox);
        final LinearLayout view = holder.getView(R.id.view);
        final TextView total_fee_type = holder.getView(R.id.total_fee_type);
        TextView type_name = holder.getView(R.id.type_name);
        // Each pass overwrites the header, so it ends up showing the last item's type name, and an
        // empty group keeps whatever text the view had.
        for (final ShopBean shopBean : shopBeans
                ) {
            type_name.setText(shopBean.getType_name());
        }
        // Counts the selected items to decide the group checkbox: all selected checks it, none
        // unchecks it, and a partial selection leaves the box as it was.
        int h = 0;
        for (ShopBean shopdata : datas.get(holder.getPosition())
                ) {
            if (shopdata.parentbox) {
                h++;
            }
        }
        if (datas.get(holder.getPosition()).size() == h) {
            determine_chekbox.setChecked(true);
        } else if (h == 0) {
            determine_chekbox.setChecked(false);
        }
        // Checking or unchecking the group sets every item's parentbox to the same value, rebinds
        // so the child boxes follow, and passes the new state to Iparentbox.
        determine_chekbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The group is looked up by the holder's position at click time, not captured at
                // bind time, so the listener acts on whichever group the row shows at that moment.
                ArrayList<ShopBean> shopBeans = datas.get(holder.getPosition());
                if (isChecked) {
                    for (ShopBean databean : shopBeans
                            ) {
                        databean.parentbox = isChecked;
                    }
                    notifyDataSetChanged();
                    iparentbox.clickbox(isChecked);
                } else {
                    for (ShopBean databean : shopBeans
                            ) {
                        databean.parentbox = isChecked;
                    }
                    notifyDataSetChanged();
                    iparentbox.clickbox(isChecked);
                }
            }
        });
        LinearLayout add_shoping_item = holder.getView(R.id.add_shoping_item);
        // Clears the child views left from the previous bind before new ones are added.
        add_shoping_item.removeAllViews();
        for (int i = 0; i < shopBeans.size(); i++) {
            View item_view = View.inflate(contextData, R.layout.shopping_item_view, null);
            final CheckBox add_chekbox = (CheckBox) item_view.findViewById(R.id.add_chekbox);
            add_chekbox.setChecked(shopBeans.get(i).parentbox);
            final ImageView thumbnail = (ImageView) item_view.findViewById(R.id.thumbnail);
            final TextView product_name = (TextView) item_view.findViewById(R.id.product_name);
            final TextView color_name = (TextView) item_view.findViewById(R.id.color_name);
            final TextView size_name = (TextView) item_view.findViewById(R.id.size_name);
            final TextView total_fee = (TextView) item_view.findViewById(R.id.total_fee);
            final TextView origin_total_fee = (TextView) item_view.findViewById(R.id.origin_total_fee);
            ImageView button_delete = (ImageView) item_view.findViewById(R.id.button_delete);
            ImageView btn_reduce = (ImageView) item_view.findViewById(R.id.btn_reduce);
            ImageView btn_add = (ImageView) item_view.findViewById(R.id.btn_add);
            final ExtendedEditText item_content = (ExtendedEditText) item_view.findViewById(R.id.item_content);
            // Items of type 1 get no minus or plus buttons and no quantity field, so their
            // quantity cannot be changed from this row.
            int type = shopBeans.get(i).getType();
            if (type == 1) {
                btn_reduce.setVisibility(View.GONE);
                btn_add.setVisibility(View.GONE);
                item_content.setVisibility(View.GONE);
            }
            add_shoping_item.addView(item_view);
            // Final copy of i so the anonymous listeners below can use it.
            final int itemIndex = i;
            product_name.setText(shopBeans.get(itemIndex).getProduct_name());
            String total_fee_str = "￥" + shopBeans.get(itemIndex).getTotal_fee();
            total_fee.setText(total_fee_str);
            String origin_total_fee_str = "￥" + shopBeans.get(itemIndex).getOrigin_total_fee();
            origin_total_fee.setText(origin_total_fee_str);
            origin_total_fee.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            color_name.setText("颜色:" + shopBeans.get(itemIndex).getColor_name());
            size_name.setText("尺码:" + shopBeans.get(itemIndex).getSize_name());
            // total_fee_type belongs to the group row, so each item overwrites it and the last
            // item's group-level fee is the one shown.
            String total_fee_type_str = "￥" + shopBeans.get(itemIndex).getTotal_fee_();
            total_fee_type.setText(total_fee_type_str);
            // Captured at bind time. Every change calls notifyDataSetChanged, which rebinds the
            // row, so the listeners get the updated quantity.
            final int quantity = shopBeans.get(itemIndex).getQuantity();
            item_content.setText(String.valueOf(quantity));
            // Removing the key listener stops typing in the field, so quantity changes go only
            // through the buttons or the dialog opened by a tap.
            item_content.setKeyListener(null);
            //给加减设置监听
            btn_add.setOnClickListener(new lvButtonListener(quantity, i, shopBeans));
            btn_reduce.setOnClickListener(new lvButtonListener(quantity, i, shopBeans));
            item_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmUpdateNumber(quantity, item_content, itemIndex, shopBeans);
                }
            });
            // Image loading errors are only logged, so the rest of the row still binds;
            // String.valueOf keeps a null message from breaking the log call.
            try {
                String url = shopBeans.get(itemIndex).getThumbnail();
                if (!StringUtils.isEmpty(url)) {
                    KeyApplication.getInstance().displayImage(url, thumbnail);
                }
            } catch (Exception e1) {
                Log.i("Exception", String.valueOf(e1.getMessage()));
            }
            // Sets only this item's flag and reports it. The rebind then recomputes the group
            // checkbox from all the items' flags.
            add_chekbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        shopBeans.get(itemIndex).parentbox = isChecked;
                        iparentbox.clickbox(isChecked);
                    } else {
                        shopBeans.get(itemIndex).parentbox = isChecked;
                        iparentbox.clickbox(isChecked);
                    }
                    notifyDataSetChanged();
                }
            });
            // The delete targets this item's bill id, and the group's view is passed so it can be
            // cleared if the delete empties the group.
            button_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pid = shopBeans.get(itemIndex).getBill_id();
                    deleteBill(pid, shopBeans, itemIndex, view);
                }
            });
        }
    }

    /**
     * Either value of state just rebinds every row; the checkbox states come from each item's
     * parentbox in convert.
     */
    public void setBoxState(boolean state) {
        if (state) {
            notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }

    }

    /**
     * Changes one item's quantity by one step from the value captured at bind time. It updates the
     * item at once, then queues the server update through handler.
     */
    class lvButtonListener implements View.OnClickListener {
        private int quantity;
        private int index;
        private ArrayList<ShopBean> shopBeans;

        lvButtonListener(int quantity, int index, ArrayList<ShopBean> shopBeans) {
            this.quantity = quantity;
            this.index = index;
            this.shopBeans = shopBeans;
        }

        /**
         * For example, quantity 3 on bill "12" becomes 4 with btn_add and is posted as ["bid=12",
         * "&quantity=4"]. arg1 is the item index and arg2 the group's index in datas, which
         * handler uses to find the group again.
         */
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            if (vid == R.id.btn_add) {
                int currentCount = addNum(quantity);
                shopBeans.get(index).setQuantity(currentCount);
                notifyDataSetChanged();
                String uid = shopBeans.get(index).getBill_id();
                ArrayList<String> array = new ArrayList<>();
                array.add("bid=" + uid);
                array.add("&quantity=" + currentCount);
                handler.obtainMessage(IHandler.STATE_TRUE, index, datas.indexOf(shopBeans), array).sendToTarget();
            } else if (vid == R.id.btn_reduce) {
                int currentCount = cutNum(quantity);
                shopBeans.get(index).setQuantity(currentCount);
                notifyDataSetChanged();
                String uid = shopBeans.get(index).getBill_id();
                ArrayList<String> array = new ArrayList<>();
                array.add("bid=" + uid);
                array.add("&quantity=" + currentCount);
                handler.obtainMessage(IHandler.STATE_TRUE, index, datas.indexOf(shopBeans), array).sendToTarget();
            }
        }
    }

    /**
     * Pre-increment returns the raised value, so 3 gives 4.
     */
    private int addNum(int num) {
        return ++num;
    }

    /**
     * Never goes below 1: 3 gives 2, while 1 stays 1.
     */
    private int cutNum(int num) {
        if (num > 1) {
            num--;
        }
        return num;
    }

    /**
     * Opens a dialog for typing an exact quantity. The text starts as the current number, all
     * selected, and the soft keyboard is requested once the dialog shows.
     */
    private void confirmUpdateNumber(final int number, final ExtendedEditText item_content, final int index,
                                     final ArrayList<ShopBean> shopBeans) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(contextData);
        View alertDialogView = View.inflate(contextData, R.layout.input_dialog, null);
        final AlertDialog tempDialog = alertDialog.create();
        tempDialog.setView(alertDialogView, 0, 0, 0, 0);
        final ExtendedEditText et = (ExtendedEditText) alertDialogView.findViewById(R.id.item_content);
        et.setText(String.valueOf(number));
        et.setText(et.getText().toString());
        Spannable content = et.getText();
        // Selecting the whole text lets the first typed digit replace the old number.
        Selection.selectAll(content);
        //确定按钮监听
        Button btn_dialog_resolve_confirmphoneguardpswd = (Button) alertDialogView.findViewById(R.id.btn_dialog_resolve_confirmphoneguardpswd);
        btn_dialog_resolve_confirmphoneguardpswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog text must be an integer. Empty text, or one too large for an int,
                // leaves the dialog open and the row as it was.
                final int number;
                try {
                    number = Integer.valueOf(et.getText().toString().trim());
                } catch (NumberFormatException e) {
                    return;
                }
                // Only the field's text changes here. The item's quantity is stored when the
                // server reply reaches sendData.
                item_content.setText(et.getText().toString().trim());
                String uid = shopBeans.get(index).getBill_id();
                ArrayList<String> array = new ArrayList<>();
                array.add("bid=" + uid);
                array.add("&quantity=" + number);
                tempDialog.dismiss();
                // The dialog is dismissed before the message is posted, so the request goes out
                // after the dialog is closed.
                handler.obtainMessage(IHandler.STATE_TRUE, index, datas.indexOf(shopBeans), array).sendToTarget();
            }
        });
        // 取消按钮监听
        Button btn_dialog_cancel_confirmphoneguardpswd = (Button) alertDialogView.findViewById(R.id.btn_dialog_cancel_confirmphoneguardpswd);
        btn_dialog_cancel_confirmphoneguardpswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempDialog.dismiss();
            }
        });
        // The keyboard is asked for in onShow because the field has to be on screen before
        // showSoftInput can act on it.
        tempDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) contextData.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        tempDialog.show();

    }

    /**
     * Shows the progress dialog until a reply arrives. On code 0, the item is removed only if the
     * reply's type equals the item's type. An emptied group clears its row and sends 201 to
     * mHandler. Otherwise the group totals from type_data go into every remaining item. The
     * cart totals are updated in both cases.
     */
    private void deleteBill(String pid, final ArrayList<ShopBean> shopBeans, final int index, final LinearLayout view) {
        selectDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        PersistentCookieStore cookieStore = new PersistentCookieStore(contextData);
        client.setCookieStore(cookieStore);
        // The bill id is appended straight after the GET_DEL_BILL constant, which supplies the
        // path and any query prefix.
        String url = IConstant.GET_DEL_BILL + "bid=" + pid;
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (statusCode == 200) {
                    selectDialog.dismiss();
                    String json = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        switch (code) {
                            case 0:
                                // The JSON is taken apart in steps: data holds type_data for the
                                // group and sc_data for the cart.
                                String data = jsonObject.optString("data");
                                JSONObject jsondata = new JSONObject(data);
                                String type_data = jsondata.optString("type_data");
                                JSONObject json_type = new JSONObject(type_data);
                                int type = json_type.optInt("type");
                                int type_ = shopBeans.get(index).getType();
                                // If the reply's type differs from the item's, the local list
                                // stays as it was and only the cart totals below change.
                                if (type == type_) {
                                    shopBeans.remove(index);
                                    if (shopBeans.size() >= 1) {
                                        // getInt throws JSONException when the key is missing.
                                        // That jumps to the catch and skips the cart total update
                                        // below. The group's totals go into every remaining item,
                                        // and its quantity (the sum of theirs) into none of them.
                                        int total_fee = json_type.getInt("total_fee");
                                        int origin_total_fee = json_type.getInt("origin_total_fee");
                                        for (ShopBean bean : shopBeans) {
                                            bean.setTotal_fee_(total_fee);//费用
                                            bean.setOrigin_total_fee_(origin_total_fee);//费用
                                        }
                                    } else {
                                        // With no items left, the group's row content is cleared
                                        // right away, before the owner reacts to TYPE201.
                                        view.removeAllViewsInLayout();
                                        IHandler.sendMessage(mHandler, IHandler.TYPE201, 0, null);
                                    }
                                }
                                // The cart totals are stored as strings just as received. A
                                // missing key becomes an empty string under optString.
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
                                // Message 0 to handler rebinds this list, and the same message to
                                // mHandler tells the owner the totals in hashMap_sc changed.
                                IHandler.sendMessage(handler, 0, 0, null);
                                IHandler.sendMessage(mHandler, 0, 0, null);
                                break;
                            // Any code other than 0 shows the server's msg as a toast.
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                selectDialog.dismiss();
                IHandler.showToast(handler, IHandler.STATE_FALSE, "网络请求失败");
            }
        });
    }

    /**
     * Sends a quantity change and applies the reply. The parts of array are joined in order into
     * the query, so ["bid=12", "&quantity=4"] gives URL + "bid=12&quantity=4".
     */
    private void sendData(String URL, ArrayList<String> array, final ArrayList<ShopBean> shopBeans, final int index) {
        selectDialog.show();
        String DATA = "";
        for (String item : array
                ) {
            DATA = DATA + item;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        PersistentCookieStore cookieStore = new PersistentCookieStore(contextData);
        client.setCookieStore(cookieStore);
        String url = URL + DATA.trim();
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (statusCode == 200) {
                    selectDialog.dismiss();
                    String json = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        switch (code) {
                            // Code -1 does nothing beyond the dialog dismissal already done above.
                            case -1:

                                break;
                            case 0:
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
                                // The reply is applied only if both type and bill id match the
                                // item now at index, so a list that changed while the request ran
                                // is not written with another item's data.
                                if (type == type_ && bid.equals(bid_)) {
                                    // getInt throws JSONException on a missing key, which skips
                                    // the rest, including the cart total update.
                                    int quantity = jsonbill.getInt("quantity");
                                    shopBeans.get(index).setQuantity(quantity);//数量
                                    int total_fee = jsonbill.getInt("total_fee");
                                    shopBeans.get(index).setTotal_fee(total_fee);//费用
                                    int origin_total_fee = jsonbill.getInt("origin_total_fee");
                                    shopBeans.get(index).setOrigin_total_fee(origin_total_fee);//费用
                                    // Both the item's own fee fields and its group-level fee
                                    // fields take the bill's total_fee and origin_total_fee.
                                    int total_fee_ = jsonbill.getInt("total_fee");
                                    shopBeans.get(index).setTotal_fee_(total_fee_);//费用
                                    int origin_total_fee_ = jsonbill.getInt("origin_total_fee");
                                    shopBeans.get(index).setOrigin_total_fee_(origin_total_fee_);//费用
                                    IHandler.sendMessage(handler, 0, 0, null);
                                }
                                // Unlike the item update, the cart totals are written whenever
                                // code is 0, whether or not the item matched.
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
                                // Only mHandler is told here. handler gets message 0 only inside
                                // the match above.
                                IHandler.sendMessage(mHandler, 0, 0, null);
                                break;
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                selectDialog.dismiss();
                IHandler.showToast(handler, IHandler.STATE_FALSE, "网络请求失败");
            }
        });
    }

    /**
     * 操作结果后的处理函数
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 rebinds every row from the current data.
                case 0:
                    notifyDataSetChanged();
                    break;
                // Quantity changes arrive here from the buttons and the dialog. arg2 picks the
                // group from datas and arg1 the item within it.
                case IHandler.STATE_TRUE:
                    @SuppressWarnings("unchecked")
                    ArrayList<String> array = (ArrayList<String>) msg.obj;
                    int index = msg.arg1;
                    sendData(IConstant.GET_QUANTITY_CHANGE, array, datas.get(msg.arg2), index);
                    break;
                // obj carries the text to show as a toast.
                case IHandler.STATE_FALSE:
                    IHandler.Toast(contextData, msg.obj.toString());
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Implemented by the owner, which is called with the new checked state after any group or item
     * checkbox change.
     */
    public interface Iparentbox {
        void clickbox(boolean isbox);
    }
}
