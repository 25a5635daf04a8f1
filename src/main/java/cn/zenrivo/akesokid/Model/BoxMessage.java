/*
 * ActiveAndroid stores each instance as a row of the BoxMessage table, with every annotated public
 * field written to and read from its named column.
 */
package cn.zenrivo.akesokid.Model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "BoxMessage")
public class BoxMessage extends Model {
	@Column(name = "UserId")
	public int userId;
	
	@Column(name = "SentTime")
	public String sentTime;


	@Column(name = "Type")
	public String type;
	
	@Column(name = "Content")
	public String content;
	
	@Column(name = "Url")
	public String url;

	@Column(name = "Title")
	public String title;
}
