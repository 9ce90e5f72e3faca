/*
 * Fetches book data over HTTP and packs it into a BalancePanel whose code starts as "fail".
 * loadCover downloads a cover image, decodes it and scales it to the requested Size. loadBookList
 * requests an XML document, copies the server's code value into the panel and, when that value is
 * "0", turns each item element into a BookListItem. Both methods return at once, with "fail", when
 * the network is unavailable or the url is empty.
 */
package com.tormelin.bookread.text;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tormelin.HttpHelperFactory;
import com.tormelin.bookshelf.ShelfUtils;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ResultMessage2;
import com.tormelin.common.Size;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.HttpResult;
import com.tormelin.net.ResultCode;
import com.tormelin.net.utils.NetworkHelper;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pathutil.PathUtils;
import storage.StorageUtils;

public class BookListLoader {

	/**
	 * Downloads the image at url and returns it in the panel, scaled to coverSize. The panel's
	 * code becomes "0" as soon as the download reports success, even if decoding then yields no
	 * bitmap.
	 */
	public static BalancePanel loadCover(String url, Size coverSize) {
		BalancePanel balancePanel = new BalancePanel();
		balancePanel.code = "fail";
		try {
			// Network, a non-empty url and a non-null coverSize are all required; otherwise the
			// panel keeps "fail".
			if (NetworkHelper.isAvailable() && !TextUtils.isEmpty(url) && (coverSize != null)) {
				String fileName = StorageUtils.getAbsolutePath("/temp/" + ShelfUtils.toFileName(url) + ".jpg", 20971520L);
				// The local name is derived from the url, and an empty path from StorageUtils
				// skips the download and leaves "fail".
				if (!TextUtils.isEmpty(fileName)) {
					String fileLocalPath = StorageUtils.getAbsolutePath(PathUtils.getTempFileName(fileName), 20971520L);
					HttpHelper.Builder builder = new HttpHelper().newBuilder();
					builder.resultClass = String.class;
					builder.url = url;
					builder.filePath = fileLocalPath;
					builder.reliable = true;
					HttpResult httpResult = builder.execute();

					// A null HttpResult leaves message2 null. Any code other than ResultCode.OK_0
					// becomes -9 and carries the HTTP message. Only the 0 case goes on to
					// decoding.
					ResultMessage2 message2 = null;
					if (httpResult != null) {
						if (ResultCode.OK_0.getCode() == httpResult.code) {
							message2 = new ResultMessage(0);
						} else {
							message2 = new ResultMessage(-9);
							message2.errorMsg = httpResult.message;
						}
					}
					
					if ((message2 != null) && message2.getCode() == 0) {
						balancePanel.code = "0";
						// Decoding reads fileName, the path built from the url. A null bitmap
						// leaves panel.bitmap unset while code stays "0".
						Bitmap coverBitmap = BitmapFactory.decodeFile(fileName);
						if (coverBitmap != null) {
							// Rescaling happens only when either dimension differs. A 300x400
							// download with coverSize 150x200 becomes 150x200 with filtering; an
							// exact match is kept as is.
							if ((coverBitmap.getWidth() != coverSize.width) || (coverBitmap.getHeight() != coverSize.height)) {
								coverBitmap = Bitmap.createScaledBitmap(coverBitmap, coverSize.width, coverSize.height, true);
							}
							balancePanel.bitmap = coverBitmap;
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception ends the attempt and is otherwise ignored. The panel is returned with
			// whatever code had been set, so a failure after the success check still reads "0".
			e.getMessage();
		}
		return balancePanel;
	}
	
	
	/**
	 * Requests the XML list at url and fills the panel. code holds the trimmed text of the first
	 * code element. items is set only when that code is "0" and at least one item element exists;
	 * otherwise items is left untouched.
	 */
	public static BalancePanel loadBookList(String url) {
		BalancePanel balancePanel = new BalancePanel();
		balancePanel.code = "fail";
		
		if (NetworkHelper.isAvailable() && (!TextUtils.isEmpty(url))) {
			HttpHelper.Builder httpBuilder = HttpHelperFactory.createBuilder(HttpHelper.Companion);
			httpBuilder.url = url;
			httpBuilder.reliable = true;
			Document doc = httpBuilder.requestDocument();
			
			if (doc != null) {
				NodeList nodelist = doc.getElementsByTagName("code");
				Element code = (Element) nodelist.item(0);
				nodelist = (code == null) ? null : code.getChildNodes();
				// A missing code element, or one with no children, leaves code as "fail".
				if (nodelist != null && nodelist.getLength() > 0) {
					balancePanel.code = nodelist.item(0).getNodeValue().trim();
					if ("0".equals(balancePanel.code)) {
						// 解析列表
						nodelist = doc.getElementsByTagName("item");
						if (nodelist != null && nodelist.getLength() > 0) {
							ArrayList<BookListItem> items = new ArrayList<BookListItem>();
							String bookId = null;
							String bookName = null;
							String resTypeCaption = null;								 
							String imageUrlString = null;
							String readOnlineHref = null;
							String authorName = null;
							String briefText = null;
							for (int i = 0; i < nodelist.getLength(); i++) {
								Node itemNode = nodelist.item(i);
								if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
									Element itemElem = (Element) itemNode;
									// All fields are cleared for each item, so a value missing
									// from this item cannot carry over from the previous one.
									bookId = bookName = resTypeCaption = imageUrlString = readOnlineHref = authorName = briefText = null;
									NodeList sub = null;
									// Each field is read in its own try block. A missing tag or an
									// empty element throws and is swallowed, which leaves only
									// that field null; the item is still added.
									try {
										sub = itemElem.getElementsByTagName("bookid");
										bookId = sub.item(0).getChildNodes().item(0).getNodeValue().trim();
									} catch (Exception e) {
										e.getMessage();
									}
								
									try {
										sub = itemElem.getElementsByTagName("bookname");
										bookName = sub.item(0).getChildNodes().item(0).getNodeValue().trim();
									} catch (Exception e) {
										e.getMessage();
									}
								
									try {
										sub = itemElem.getElementsByTagName("restypecaption");
										resTypeCaption = sub.item(0).getChildNodes().item(0).getNodeValue().trim();
									} catch (Exception e) {
										e.getMessage();
									}
									
									try {
										sub = itemElem.getElementsByTagName("imgurl");
										NodeList node = sub.item(0).getChildNodes();
										imageUrlString = node.item(0).getNodeValue().trim();
									} catch (Exception e) {
										e.getMessage();
									}

									// ReadOnlineHref, author and introduction join the trimmed
									// values of all child nodes, so text split across several text
									// or CDATA nodes is kept whole. A child whose node value is
									// null, such as a nested element, throws and nulls the whole
									// field.
									try {
										sub = itemElem.getElementsByTagName("ReadOnlineHref");
										NodeList node = sub.item(0).getChildNodes();
										StringBuffer sb = new StringBuffer(); 
										for (int index = 0; index < node.getLength(); index++) {
											sb.append(node.item(index).getNodeValue().trim());
										}
										
										readOnlineHref = sb.toString();
									} catch (Exception e) {
										e.getMessage();
									}

									try {
										sub = itemElem.getElementsByTagName("author");
										NodeList nodeList = sub.item(0).getChildNodes();
										StringBuffer sb = new StringBuffer(); 
										for (int index = 0; index < nodeList.getLength(); index++) {
											sb.append(nodeList.item(index).getNodeValue().trim());
										}
										authorName = sb.toString();
									} catch (Exception e) {
										e.getMessage();
									}

									try {
										sub = itemElem.getElementsByTagName("introduction");
										NodeList node = sub.item(0).getChildNodes();
										StringBuffer sb = new StringBuffer(); 
										for (int index = 0; index < node.getLength(); index++) {
											sb.append(node.item(index).getNodeValue().trim());
										}
										briefText = sb.toString();
									} catch (Exception e) {
										e.getMessage();
									}
									
									BookListItem item = new BookListItem(authorName, bookName,
											bookId,
											resTypeCaption,
											imageUrlString,
											readOnlineHref, briefText, 0);
									items.add(item);
								}
							}
							balancePanel.items = items;
						}
					}
				}
			}
		}
		
		return balancePanel;
	}
}
