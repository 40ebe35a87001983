/*
 * Plain holder for one group search result; the setters store values as given, with no checks.
 */
package entity;

/**
 * 搜索到的群: 群id, 群名, 关键字
 */
public class FindGroup_Entity {

	private String id;
	private String name;
	private String keyword;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
