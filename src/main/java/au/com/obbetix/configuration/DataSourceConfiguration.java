package au.com.obbetix.configuration;

/**
 * A configured data source: its type and what a JDBC connection to it needs.
 */
public class DataSourceConfiguration {

	private String sourceType;
	private String url;
	private String username;
	private String password;

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
