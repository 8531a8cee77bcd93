package biz.dalvavio.posconnector.emv;

import biz.dalvavio.posconnector.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Provide information about the results of a get status operation: a status code, a list of
 * releases and a list of information entries.
 */
public class EmvGetStatusResult extends EmvTransactionResult {

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[");
		// The base text is nested first, giving
		// "[[...base...],statusCode=...,releases=...,infos=...]".
		result.append(super.toString());
		result.append(",statusCode=").append(LogUtils.lO(statusCode));
		result.append(",releases=").append(LogUtils.l(releases));
		result.append(",infos=").append(LogUtils.l(infos));
		result.append("]");
		return result.toString();
	}

	/**
	 * A generic information pair (type and value).
	 */
	public static class Info {

		@Override
		public String toString() {
			StringBuilder result = new StringBuilder();
			result.append("[");
			result.append("type=").append(LogUtils.l(type));
			result.append(",value=").append(LogUtils.l(value));
			result.append("]");
			return result.toString();
		}

		/**
		 * The info type, as a string.
		 */
		private String type;

		/**
		 * The info value, as a string.
		 */
		private String value;

		/**
		 * Both type and value start as null.
		 */
		public Info() {
			this(null, null);
		}

		public Info(final String type, final String value) {
			this.type = type;
			this.value = value;
		}

		public String getType() {
			return type;
		}

		public String getValue() {
			return value;
		}

		public void setType(final String type) {
			this.type = type;
		}

		public void setValue(final String value) {
			this.value = value;
		}
	}

	/**
	 * A software release entry (type and value).
	 */
	public static class Release {

		/**
		 * Same output format as Info.toString.
		 */
		@Override
		public String toString() {
			StringBuilder result = new StringBuilder();
			result.append("[");
			result.append("type=").append(LogUtils.l(type));
			result.append(",value=").append(LogUtils.l(value));
			result.append("]");
			return result.toString();
		}

		/**
		 * The release type, as a string.
		 */
		private String type;

		/**
		 * The release value, as a string.
		 */
		private String value;

		public Release() {
			this(null, null);
		}

		public Release(final String type, final String value) {
			this.type = type;
			this.value = value;
		}

		public String getType() {
			return type;
		}

		public String getValue() {
			return value;
		}

		public void setType(final String type) {
			this.type = type;
		}

		public void setValue(final String value) {
			this.value = value;
		}
	}

	/**
	 * The status code of the device.
	 */
	private EmvStatusCode statusCode;

	/**
	 * The list of releases.
	 */
	private List<Release> releases = new ArrayList<Release>();

	/**
	 * The list of information entries.
	 */
	private List<Info> infos = new ArrayList<Info>();

	public EmvGetStatusResult() {
		// Nothing to do.
	}

	/**
	 * Appends in call order. A null entry is accepted, since the list is a plain ArrayList.
	 */
	public void addInfo(Info info) {
		this.infos.add(info);
	}

	/**
	 * Same rules as addInfo.
	 */
	public void addRelease(Release release) {
		this.releases.add(release);
	}

	/**
	 * Returns the live list, not a copy, so caller changes alter this result. Never null, because
	 * the field is only assigned at construction.
	 */
	public List<Info> getInfos() {
		return infos;
	}

	/**
	 * Live list, same as getInfos.
	 */
	public List<Release> getReleases() {
		return releases;
	}

	/**
	 * Null until setStatusCode is called.
	 */
	public EmvStatusCode getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(EmvStatusCode statusCode) {
		this.statusCode = statusCode;
	}
}
