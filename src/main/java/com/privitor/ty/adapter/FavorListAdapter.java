/*
 * Lists favorited programs, each row showing an icon, a nick, an online count and a delete button.
 * Tapping the button opens a confirmation dialog. Confirming builds an XML request from the
 * program's name, its room id and the uid from TelcomSDKUtil, posts it on a worker thread, and
 * parses the reply's result element. A result of "0" passes the ProgramData to the Handler given
 * to the constructor, as a message with what 0. Any other outcome, including no response at all,
 * shows a failure toast on the main thread.
 */
package com.privitor.ty.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privitor.ty.Constant;
import com.privitor.ty.R;
import com.privitor.ty.image.AsyncImageLoader;
import com.privitor.ty.image.ImageLoader;
import com.privitor.ty.image.ImageUtils;
import com.privitor.ty.model.ProgramData;
import com.privitor.ty.tool.NetAccessHelper;
import com.privitor.ty.tool.TelcomSDKUtil;
import com.privitor.ty.tool.YXBUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FavorListAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Context context;
	private FavorListAdapter adapter;
	public ArrayList<ProgramData> programDatas;
	/**
	 * Receives the success message. It is called from the worker thread, and sendMessage delivers
	 * on whatever looper this handler was created with.
	 */
	Handler delHandler = null;
	private AsyncImageLoader loader;
	public FavorListAdapter(Context context,ArrayList<ProgramData> programData,Handler handler){
		this.programDatas = programData;
		this.context = context;
		loader = ImageLoader.loader;
		mInflater = LayoutInflater.from(context);
		adapter = this;
		delHandler = handler;
	}

	public AsyncImageLoader getImageCache() {
		return loader;
	}
	
	/**
	 * Only swaps the reference; the caller has to call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setProgramDatas(ArrayList<ProgramData> programDatas) {
		this.programDatas = programDatas;
	}

	@Override
	public int getCount() {
		return programDatas==null?0:programDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return programDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.favor_list_item, null);
			holder.list_item_image = (ImageView) convertView
					.findViewById(R.id.list_item_image);
			holder.program_name = (TextView) convertView
					.findViewById(R.id.program_name);
			holder.program_mOnlineNum = (TextView)convertView.findViewById(R.id.program_mOnlineNum);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final ProgramData programData = (ProgramData) getItem(position);
			// The row's item is stored on the delete button, so the click listener reads whichever
			// item the recycled row shows at click time, not the one bound when the listener was
			// created.
			holder.imageView.setTag(programData);
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ProgramData pd = (ProgramData)v.getTag();
						showDelAuroDealog(pd);
				}
			});
			if (programData != null) {
				holder.program_name.setText(programData.getNick());
				ImageUtils.setBitmap(context, holder.list_item_image,
						programData.getIconUrl(),
						R.drawable.player_logo_default,loader,position);
				// The online_count resource is used as a format string and filled with the
				// program's online number.
				holder.program_mOnlineNum.setText(String.format(context.getString(R.string.online_count), programData.getOnlineNum()));
			}
		return convertView;
	}
	static class ViewHolder {
		ImageView list_item_image;
		ImageView imageView;
		TextView program_name;
		TextView program_mOnlineNum;
	}
	
	/**
	 * The custom yxbdialog layout is set on the dialog's window after show(), and its four text
	 * views are looked up from that window. Touches outside the dialog do not dismiss it.
	 */
	private void showDelAuroDealog(final ProgramData programData){
		  AlertDialog dlg = new AlertDialog.Builder(context)
		  .create();
		  dlg.setCanceledOnTouchOutside(false);
		 
		  dlg.show();
		  Window window = dlg.getWindow();
		  window.setContentView(R.layout.yxbdialog);
		  TextView dtitle = (TextView) window.findViewById(R.id.dialogtitle);
		  TextView dmessage = (TextView) window.findViewById(R.id.dialogmessage);
		  TextView ok = (TextView)window.findViewById(R.id.dialogconbtn);
		  TextView cancel = (TextView)window.findViewById(R.id.dialogcancelbtn);
		  dtitle.setText(context.getString(R.string.del_favor_ts));
		  dmessage.setText(context.getString(R.string.del_favor_message));
		  ok.setText(context.getString(R.string.confirm_del));
		  cancel.setText(context.getString(R.string.confirm_cancel));
		  
		  ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog closes before the request starts; the outcome arrives later, either
				// through the handler or as a toast.
				dlg.cancel();
				setFavorAnchor(false, programData);
			}
		});
		  cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
		 
	}
	
	/**
	 * Builds the request by string concatenation and escapes each value, so markup characters in a
	 * name can't break the XML. The type element is always sent as 0 here.
	 */
	protected void setFavorAnchor(final boolean isFavor,final ProgramData mProgData) {
			
			String postData  = "<?xml version='1.0' encoding='UTF-8' ?>"
					+ "<parmeter>"
					+ "<anchorId>";
			postData += escapeXml(mProgData.mProgramName);
			postData += "</anchorId>";
			postData += "<roomId>";
			postData += escapeXml(mProgData.mRoomId);
			postData += "</roomId>";
			postData += "<userName>" ;
			postData += escapeXml(TelcomSDKUtil.getInstance(null,context).getUid());
			postData += "</userName>";
			postData += "<type>";
			postData += "0";
			postData +="</type>";
			postData += "</parmeter>";

		// Copied into a final local because postData is reassigned and can't be captured by the
		// anonymous thread.
		final String tempStr = postData;
		new Thread(){
		@Override
		public void run() {
			
				// The network call runs off the main thread. A null response becomes an empty
				// string, which fails to parse and is therefore treated as a failure.
				byte[] b = NetAccessHelper.doZipPost(Constant.URL_FAVOR, tempStr);
				
				String strRes = "";
				if(b != null){
					// Decoded with the platform default charset.
					strRes = new String(b);
				}
				// Example: a reply whose root holds <result>0</result> yields "0" and sends the
				// message, while <result>1</result> or an unparsable reply yields something else
				// and shows the toast.
				if(getFavorResultXML(strRes).equals("0")){
					Message msg = new Message();
					msg.obj = mProgData;
					msg.what = 0;
					// what 0 marks success, and obj carries the ProgramData that was sent.
					delHandler.sendMessage(msg);
				}else{
				// Toast must be shown on the main thread
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "删除失败，请稍后再试", Toast.LENGTH_LONG).show();
					}
				});
				}
				
			
			}
		}.start();	
	}

	/**
	 * Replaces & first so that entities added by the later replacements are not escaped again: a<b
	 * becomes a&lt;b rather than a&amp;lt;b. A null value turns into the text "null" through
	 * String.valueOf.
	 */
	private static String escapeXml(Object value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("'", "&apos;").replace("\"", "&quot;");
	}
	
	/**
	 * 解析关注是否成功
	 */
	public String getFavorResultXML(String xml) {
		
		// Returns the text of the first direct child of the root named result, matched
		// case-insensitively. It stays empty when there is no such child or when parsing throws.
		String status = "";

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Asks the parser to reject any DOCTYPE declaration. A parser that doesn't know this
			// feature throws, the exception is ignored, and parsing continues without the setting.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// 解析器不支持该特性
		}
		DocumentBuilder builder = null;
		ByteArrayInputStream bais;
		try {
			builder = factory.newDocumentBuilder();
			// getBytes uses the platform default charset, the same one used to decode the
			// response.
			bais = new ByteArrayInputStream(xml.getBytes());
			  // 通过解析XML文档的输入流，返回一个新的DOM文档
			Document dom = builder.parse(bais);
			Element root = dom.getDocumentElement();
            // 返回根节点的直接子节点
			NodeList list = root.getChildNodes();
			int size = list.getLength();
			for (int i = 0; i < size; i++) {
				Node node = list.item(i);
				// Only the root's direct children are checked, so a result element nested deeper
				// is not found.
				if (node.getNodeName().equalsIgnoreCase("result")) {
					status = YXBUtils.getNodeValue(node);
					break;
				}
			}

			bais.close();
		} catch (Exception e) {
			// Any failure, including empty or malformed input, is only printed and leaves status
			// empty.
			e.printStackTrace();
		}
		return status;
	}
}
