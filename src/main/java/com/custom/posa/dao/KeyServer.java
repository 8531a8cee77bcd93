/*
 * Server response that also carries a key string, which toString prints after the error code and
 * description.
 */
package com.custom.posa.dao;

public class KeyServer extends ServerResponse {
		private String Key;

		public String getKey() {
			return Key;
		}

		public void setKey(String key) {
			Key = key;
		}

		@Override
		public String toString() {
			return String.format("errorCode:%d,errorDescription:%s,key:%s",
					getErrorCode(), getErrorDescription(), getKey());
		}
	}
