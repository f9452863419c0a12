/*
 * Drives a RecyclerView that shows one summary header followed by a list of score rows. Position 0
 * is the header, inflated from score_detail_histogram and filled from the first five ScoreTopBean
 * entries; each entry supplies a quantity pair, a coloured score pair and the values for a
 * RoundProgressBar. Every later position is a body row from score_detail_item, bound to the
 * ScoreBean at that position minus one. Position 1 is styled as a larger black row showing time,
 * channel and id, while the other rows show time, channel and a formatted score. init must supply
 * both lists and the row count before any binding, because getItemCount and both binders read
 * those fields directly.
 */
package com.gd.freetrial.views.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gd.freetrial.R;
import com.gd.freetrial.model.bean.ScoreBean;
import com.gd.freetrial.model.bean.ScoreTopBean;
import com.gd.freetrial.utils.StringUtils;
import com.gd.freetrial.views.view.RoundProgressBar;

import java.util.List;

public class ScoreDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Used as the header's position rather than as a count: getItemViewType marks the position
     * equal to this value as the header, so 0 puts the header at position 0.
     */
    private int mHeaderCount = 0;//头部View个数
    /**
     * Added in getItemCount and subtracted from body positions to get mSb indices; with value 1 it
     * accounts for the header slot, so position 1 maps to mSb index 0.
     */
    private int mBottomCount = 1;//底部View个数
    /**
     * Number of body rows; it stays 0 until init sets it.
     */
    private int contentItemCount;

    List<ScoreTopBean> mStb;
    List<ScoreBean> mSb;


    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_BODY = 1;

    public ScoreDetailAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps references to the lists it is given. itemCount must not exceed sb.size(), because
     * positions 1..itemCount read mSb indices 0..itemCount-1, and stb needs at least five entries
     * for the header. Nothing here calls notifyDataSetChanged.
     */
    public void init(int itemCount,List<ScoreTopBean> stb,List<ScoreBean> sb){
        mStb = stb;
        mSb = sb;
        this.contentItemCount = itemCount;
    }

    public int getContentItemCount() {
        return contentItemCount;
    }

    /**
     * 位置等于mHeaderCount的是头部，其余都是列表项。
     */
    @Override
    public int getItemViewType(int position) {

        return mHeaderCount == position ? ITEM_TYPE_HEADER : ITEM_TYPE_BODY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER) {
            // attachToRoot is false so that RecyclerView adds the view itself, while passing
            // parent lets the XML layout params apply.
            return new HeaderViewHolder(mLayoutInflater.inflate(R.layout.score_detail_histogram, parent, false));
        }else if (viewType == ITEM_TYPE_BODY) {
            return new BodyViewHolder(mLayoutInflater.inflate(R.layout.score_detail_item, parent, false));
        }
        // getItemViewType only returns the two types above, so this return is not reached through
        // this adapter.
        return null;
    }

    /**
     * 这里基本上实现和普通的Adapter一致。由于头部被占用一位，需要减掉。
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class. RecyclerView reuses a holder only for positions of the view
        // type it was created for, so the header position gets a HeaderViewHolder.
        if (holder instanceof HeaderViewHolder) {
            // Rebinds all five summary slots from mStb indices 0 to 4 on every bind; a list
            // shorter than five throws IndexOutOfBoundsException. Each itemN_title1 shows
            // quantities as d/s, and each rp_N gets the same score pair that itemN_title2 shows as
            // text.
            HeaderView(holder);
        } else if (holder instanceof BodyViewHolder) {
            initBottom(holder,position);
        }
    }

    /**
     * 设置头部的各种属性
     * @param holder
     */
    private void HeaderView(RecyclerView.ViewHolder holder) {
        ((HeaderViewHolder) holder).item1_title1.setText(setNumber(mStb.get(0).getD_quantity()) + "/" + setNumber(mStb.get(0).getS_quantity()));
        ((HeaderViewHolder) holder).item1_title2.setText(Html.fromHtml(setStyle(setNumber(mStb.get(0).getD_score()), setNumber(mStb.get(0).getS_score()), "#ffefbe")));

        ((HeaderViewHolder) holder).item2_title1.setText(setNumber(mStb.get(1).getD_quantity()) + "/" + setNumber(mStb.get(1).getS_quantity()));
        ((HeaderViewHolder) holder).item2_title2.setText(Html.fromHtml(setStyle(setNumber(mStb.get(1).getD_score()), setNumber(mStb.get(1).getS_score()), "#4ebd45")));

        ((HeaderViewHolder) holder).item3_title1.setText(setNumber(mStb.get(2).getD_quantity()) + "/" + setNumber(mStb.get(2).getS_quantity()));
        ((HeaderViewHolder) holder).item3_title2.setText(Html.fromHtml(setStyle(setNumber(mStb.get(2).getD_score()), setNumber(mStb.get(2).getS_score()), "#52a3fe")));

        ((HeaderViewHolder) holder).item4_title1.setText(setNumber(mStb.get(3).getD_quantity()) + "/" + setNumber(mStb.get(3).getS_quantity()));
        ((HeaderViewHolder) holder).item4_title2.setText(Html.fromHtml(setStyle(setNumber(mStb.get(3).getD_score()), setNumber(mStb.get(3).getS_score()), "#e474e4")));

        ((HeaderViewHolder) holder).item5_title1.setText(setNumber(mStb.get(4).getD_quantity()) + "/" + setNumber(mStb.get(4).getS_quantity()));
        ((HeaderViewHolder) holder).item5_title2.setText(Html.fromHtml(setStyle(setNumber(mStb.get(4).getD_score()), setNumber(mStb.get(4).getS_score()), "#51d9bb")));

        ((HeaderViewHolder) holder).rp_1.setProgress(mStb.get(0).getD_score(),mStb.get(0).getS_score());
        ((HeaderViewHolder) holder).rp_2.setProgress(mStb.get(1).getD_score(),mStb.get(1).getS_score());
        ((HeaderViewHolder) holder).rp_3.setProgress(mStb.get(2).getD_score(),mStb.get(2).getS_score());
        ((HeaderViewHolder) holder).rp_4.setProgress(mStb.get(3).getD_score(),mStb.get(3).getS_score());
        ((HeaderViewHolder) holder).rp_5.setProgress(mStb.get(4).getD_score(),mStb.get(4).getS_score());
    }

    /**
     * 设置字体样式：t[0]为已得值，t[1]为总值，t[2]为总值的颜色
     */
    private String setStyle(String... t) {
        // Joins three coloured HTML fragments in order. For t = {"30", "50", "#4ebd45"} it yields
        // 30 in #fd5656, a white slash, then 50 in #4ebd45. Fewer than three arguments throw
        // ArrayIndexOutOfBoundsException.
        return StringUtils.makeHtmlStr(t[0], "#fd5656") + StringUtils.makeHtmlStr("/", "#ffffff") + StringUtils.makeHtmlStr(t[1], t[2]);
    }

    /**
     * 设置万以内、万以外的数字符号
     * @param number
     * @return
     */
    private String setNumber(int number) {
        String score = null;
        // Values above 9999 are shown in units of 万, and integer division truncates them: 25000
        // gives "2万" and 19999 gives "1万". Every other value, including zero and negatives, takes
        // the second branch, so the null initial value is always replaced.
        if (number > 9999) {
            score = number / 10000 + "万";
        } else if (number < 10000) {
            score = String.valueOf(number);
        }
        return score;
    }

    /**
     * 初始化底部列表项
     */
    private void initBottom(RecyclerView.ViewHolder holder, int position) {
        ((BodyViewHolder)holder).values.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // Position 1 reads mSb.get(0). It shows getId() instead of a formatted score, uses black
        // 16sp text, and gets a 20px top margin that separates it from the header.
        if (position == 1) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((BodyViewHolder)holder).item_view.getLayoutParams();
            // setMargins takes pixels, so the gap does not scale with screen density; the 1px
            // bottom margin matches the other rows.
            layoutParams.setMargins(0, 20, 0, 1);
            ((BodyViewHolder)holder).item_view.setLayoutParams(layoutParams);

            ((BodyViewHolder)holder).date.setText(mSb.get(position-mBottomCount).getTime());
            ((BodyViewHolder)holder).value.setText(mSb.get(position-mBottomCount).getChannel());
            ((BodyViewHolder)holder).score.setText(mSb.get(position-mBottomCount).getId());

            ((BodyViewHolder)holder).date.setTextColor(Color.BLACK);
            ((BodyViewHolder)holder).value.setTextColor(Color.BLACK);
            ((BodyViewHolder)holder).score.setTextColor(Color.BLACK);

            ((BodyViewHolder)holder).date.setTextSize(16);
            ((BodyViewHolder)holder).value.setTextSize(16);
            ((BodyViewHolder)holder).score.setTextSize(16);
        } else {
            // Margins, colours and sizes are set again on every bind because holders are recycled.
            // Without this, a row reusing the first row's holder would keep its 20px top margin and
            // black 16sp text.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((BodyViewHolder)holder).item_view.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 1);
            ((BodyViewHolder)holder).item_view.setLayoutParams(layoutParams);

            ((BodyViewHolder)holder).date.setText(mSb.get(position-mBottomCount).getTime());
            ((BodyViewHolder)holder).value.setText(mSb.get(position-mBottomCount).getChannel());
            ((BodyViewHolder)holder).score.setText(setNumber(mSb.get(position-mBottomCount).getScore()));

            ((BodyViewHolder)holder).score.setTextColor(Color.parseColor("#fd5656"));
            ((BodyViewHolder)holder).date.setTextColor(Color.parseColor("#323232"));
            ((BodyViewHolder)holder).value.setTextColor(Color.parseColor("#323232"));

            ((BodyViewHolder)holder).date.setTextSize(13);
            ((BodyViewHolder)holder).value.setTextSize(13);
            ((BodyViewHolder)holder).score.setTextSize(13);
        }
    }

    /**
     * 需要加底部itemView，所以要+1;
     */
    @Override
    public int getItemCount() {
        // With contentItemCount 3 this returns 0 + 1 + 3 = 4, giving the header at position 0 and
        // body rows at positions 1 to 3, which read mSb indices 0 to 2.
        return mHeaderCount + mBottomCount + getContentItemCount();
    }


    /**
     * 对于ScoreDetailAdapter多布局含有头部的，需要写一个HeaderViewHolder
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView item1_title1;
        private TextView item1_title2;
        private TextView item2_title1;
        private TextView item2_title2;
        private TextView item3_title1;
        private TextView item3_title2;
        private TextView item4_title1;
        private TextView item4_title2;
        private TextView item5_title1;
        private TextView item5_title2;

        /**
         * Each rp_N receives getD_score() and getS_score() from mStb index N-1.
         */
        private RoundProgressBar rp_1,rp_2,rp_3,rp_4,rp_5;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            item1_title1 = (TextView)itemView.findViewById(R.id.item1_title1);
            item1_title2 = (TextView)itemView.findViewById(R.id.item1_title2);
            item2_title1 = (TextView)itemView.findViewById(R.id.item2_title1);
            item2_title2 = (TextView)itemView.findViewById(R.id.item2_title2);
            item3_title1 = (TextView)itemView.findViewById(R.id.item3_title1);
            item3_title2 = (TextView)itemView.findViewById(R.id.item3_title2);
            item4_title1 = (TextView)itemView.findViewById(R.id.item4_title1);
            item4_title2 = (TextView)itemView.findViewById(R.id.item4_title2);
            item5_title1 = (TextView)itemView.findViewById(R.id.item5_title1);
            item5_title2 = (TextView)itemView.findViewById(R.id.item5_title2);

            rp_1 = (RoundProgressBar)itemView.findViewById(R.id.rp_1);
            rp_2 = (RoundProgressBar)itemView.findViewById(R.id.rp_2);
            rp_3 = (RoundProgressBar)itemView.findViewById(R.id.rp_3);
            rp_4 = (RoundProgressBar)itemView.findViewById(R.id.rp_4);
            rp_5 = (RoundProgressBar)itemView.findViewById(R.id.rp_5);
        }
    }


    /**
     * Holds one list row. date and value always carry time and channel, while score carries either
     * the id or the formatted score, depending on position.
     */
    public static class BodyViewHolder extends RecyclerView.ViewHolder {

        private TextView date;
        private TextView value;
        private TextView score;

        private LinearLayout item_view;

        /**
         * A container whose gravity initBottom centres both horizontally and vertically on every
         * bind.
         */
        private LinearLayout values;

        public BodyViewHolder(View view) {
            super(view);
            date  = (TextView) view.findViewById(R.id.date);
            value = (TextView) view.findViewById(R.id.value);
            score = (TextView) view.findViewById(R.id.score);

            // initBottom casts this view's layout params to LinearLayout.LayoutParams, so its
            // parent in score_detail_item must be a LinearLayout or the cast throws.
            item_view = (LinearLayout) view.findViewById(R.id.item_view);

            values = (LinearLayout) view.findViewById(R.id.values);
        }
    }
}
