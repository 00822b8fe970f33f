/*
 * Binds each contract to a list row showing its number, date range, monthly rent, house info,
 * image and a coloured status tag. getView reuses recycled rows through a tagged holder and maps
 * the numeric status to a tag background. Status 0 also reveals a sign button. Each bind attaches
 * three click handlers to the row. The whole row opens the contract detail screen. The sign button
 * goes to the listener set with setListener. The view-contract text opens the contract template
 * when AccountManager holds a token, and the login screen when it does not.
 */
package com.galrono.mango_client.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.ContractInfo;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.service.ActivityNavigator;
import com.galrono.mango_client.service.ImageLoader;
import com.galrono.mango_client.service.RequestFactory;

import java.util.List;

public class ContractAdapter extends BaseListAdapter<ContractInfo> {

    /**
     * Optional: the sign click checks it for null before calling it.
     */
    private OnContractSignListener listener;
    public ContractAdapter(Context context, List<ContractInfo> list) {
        super(context, list);
    }
    public void setListener(OnContractSignListener listener) {
        this.listener = listener;
    }
    public interface OnContractSignListener{
        void onSignClick(ContractInfo contractInfo);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ContractInfo info=getItem(position);
        ContractViewHolder holder;
        if(convertView==null){
            holder=new ContractViewHolder();
            convertView = mInflater.inflate(R.layout.view_contract_item, parent, false);
            holder.icon= convertView.findViewById(R.id.iv_icon);
            holder.statusView=convertView.findViewById(R.id.iv_status);
            holder.signingView=convertView.findViewById(R.id.tv_signing);
            holder.contractView=convertView.findViewById(R.id.tv_contract);
            holder.timeView=convertView.findViewById(R.id.tv_time);
            holder.addressView=convertView.findViewById(R.id.tv_address);
            holder.rentView=convertView.findViewById(R.id.tv_rent);
            holder.paymentPeriodView=convertView.findViewById(R.id.tv_payment_period);
            holder.contractNoView=convertView.findViewById(R.id.tv_contract_no);
            // The background is set once at inflation; recycled rows keep it.
            convertView.setBackgroundResource(R.drawable.menu_setting_bg);
            convertView.setTag(holder);
        }else{
            holder = (ContractViewHolder) convertView.getTag();
        }

        int status=info.getStatus();
        String status_name=info.getStatus_name();
        holder.statusView.setText(status_name);
        // Status 0 shows the sign button with an orange tag. Statuses 1 and 2 use green, 3 uses
        // red, and 4 and 5 use grey, all with the sign button hidden.
        if (status == 0) {
            holder.signingView.setVisibility(View.VISIBLE);
            holder.statusView.setBackgroundResource(R.drawable.tag_orige);
        } else if (status == 1 || status == 2) {
            holder.signingView.setVisibility(View.GONE);
            holder.statusView.setBackgroundResource(R.drawable.tag_green);
        } else if(status==3){
            holder.signingView.setVisibility(View.GONE);
            holder.statusView.setBackgroundResource(R.drawable.tag_red);
        } else if (status == 4 || status == 5) {
            holder.signingView.setVisibility(View.GONE);
            holder.statusView.setBackgroundResource(R.drawable.tag_grey);
        }

        holder.contractNoView.setText("合同编号:  " + info.getContract_no());
        // The period shows only when a start date exists, as start, "至", end. The else branch
        // clears the text so a recycled row does not keep another contract's dates.
        if (!TextUtils.isEmpty(info.getStart_date()))
            holder.timeView.setText(info.getStart_date() + "至" + info.getEnd_date());
        else
            holder.timeView.setText("");
        // The rent is appended directly with a per-month suffix, so a rent of 2500 reads
        // "2500元/月".
        holder.rentView.setText(info.getRent() + "元/月");
        holder.addressView.setText(info.getHouse_info());
        holder.contractView.setText("<<查看合同>>");

        //图片
        holder.icon.setAspectRatio(1.35f);
        String url=info.getImage();
        // With no image URL, the default item icon is loaded so a recycled row drops the previous
        // contract's picture.
        if(!TextUtils.isEmpty(url)){
            ImageLoader.loadImage(holder.icon, Uri.parse(url));
        }else{
            ImageLoader.loadResource(holder.icon, R.mipmap.default_item_icon);
        }

        // All three listeners are replaced on each bind, so each captures this row's ContractInfo
        // rather than one from an earlier use of the view.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.navigateToContractDetail(info.getId(), mContext);
            }
        });
        holder.signingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onSignClick(info);
                }
            }
        });
        holder.contractView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is read at tap time, not bind time, so signing in or out after the
                // list is shown still takes effect.
                AccountManager accountManager = AccountManager.getInstance(mContext);
                String token = accountManager.getToken();
                if (TextUtils.isEmpty(token)) {
                    ActivityNavigator.navigateToLogin(mContext);
                } else {
                    // Sends the token and this contract's id through RequestFactory to open the
                    // contract template.
                    new RequestFactory().openContractTemplate(mContext, token,info.getId());
                }
            }
        });

        return convertView;
    }

    /**
     * Child views looked up once per inflated row and reused from the tag.
     */
    private static class ContractViewHolder{
        public SimpleDraweeView icon;
        public TextView statusView;
        public TextView signingView;
        public TextView contractView;
        public TextView timeView;
        public TextView addressView;
        public TextView rentView;
        public TextView paymentPeriodView;
        public TextView contractNoView;
    }
}
