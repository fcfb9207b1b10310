/*
 * Binds a list of bank-card records to list-view rows, reusing each inflated row through a holder
 * kept in the row's tag. Each row shows the bank name, the last four card digits, a fixed type
 * label, an underlined bind link and an icon loaded by Tools.getImage. Taps on the bind link go to
 * the callback given at construction, with the row position. refrushData swaps in a new list and
 * asks the list view to redraw.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.BankMessage;
import com.pelriria.utils.Tools;

import java.util.List;

public class BankMessageAdapter extends BaseAdapter{
	private Context context;
    private LayoutInflater mInflater;

    /**
     * Held by reference, so changes made by the caller to this list show on the next redraw.
     */
    private List<BankMessage> list;
    
    /**
     * 监听回调事件
     */
    private BankMsgListening listening;
    
    /**
     * The context is kept for string lookups and image loading in getView, not only for the
     * inflater.
     */
    public BankMessageAdapter(Context context,List<BankMessage>list,BankMsgListening listening) {
        this.context = context;
        this.list=list;
        mInflater = LayoutInflater.from(context);
        this.listening=listening;
    }  
     
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids are not stable once refrushData replaces the list.
        return position;
    }

	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BankMessageHolder bankMessageholder;
        // Rows are inflated and their child views looked up only once; recycled rows reuse the
        // holder stored in the tag.
        if (convertView == null) {
        	bankMessageholder = new BankMessageHolder();
            convertView = mInflater.inflate(R.layout.list_bank_msg, parent, false);
            bankMessageholder.bank_name = (TextView) convertView.findViewById(R.id.bank_name);
            bankMessageholder.bank_num_text = (TextView) convertView.findViewById(R.id.bank_num_text);
            bankMessageholder.bind_bank = (TextView) convertView.findViewById(R.id.bind_bank);
            bankMessageholder.bank_img = (ImageView) convertView.findViewById(R.id.bank_img);
            bankMessageholder.bank_type = (TextView) convertView.findViewById(R.id.bank_type);
            convertView.setTag(bankMessageholder);
        } else {
        	bankMessageholder = (BankMessageHolder) convertView.getTag();
        }
        if (list != null) {
        	BankMessage bankMessage=list.get(position);
        	String cardName=bankMessage.getCard_number();
        	bankMessageholder.bank_name.setText(bankMessage.getBank_name());
        	// Shows only the last four characters, so the card number needs at least four of them,
        	// e.g. "6222021234567890" gives "7890".
        	bankMessageholder.bank_num_text.setText(cardName.substring(cardName.length()-4, cardName.length()));
        	// Wrapping the label in u tags and parsing it with Html.fromHtml renders the bind link
        	// underlined.
        	bankMessageholder.bind_bank.setText(Html.fromHtml("<u>"+context.getString(R.string.bind_bank)+"</u>"));
        	bankMessageholder.bank_type.setText(context.getString(R.string.bank_type));
        	Tools.getImage(context, bankMessageholder.bank_img, bankMessage.getIcon(), null);
        	
        	// A fresh listener is set on every bind so that a recycled row reports its current
        	// position, not the one it was first made for.
        	bankMessageholder.bind_bank.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A null callback is allowed; clicks are then ignored.
					if(listening!=null)
						listening.Click(v, position);
				}
			});
        }
        return convertView;
    }

      /**
     * 刷新数据
     * @param _list
     */
    public void refrushData(List<BankMessage> _list){
        list = _list;
        notifyDataSetChanged();
    }

    /**
     *定义数据
     */
    public class BankMessageHolder {
    	public TextView bank_name;
    	public TextView bank_num_text;
    	public TextView bind_bank;
    	public ImageView bank_img;
    	public TextView bank_type;
    }
    
    /**
     * Receives the clicked bind-link view and the row position in the current list.
     */
    public interface BankMsgListening{
    	void Click(View v,int position);
    }
    
}
