package com.custom.posa.dao;

/**
 * Callbacks of a PostePay request (PostePayPayload / PostePayTask). Same shapes as the ones in
 * PostePayTransaction, which are kept apart on purpose.
 */
public class PostePayRequest {

	public interface OnPre {
		void onPreClk();
	}

	public interface OnUpdate {
		void onUpdateClk(int progressLen);
	}

	public interface OnPost {
		void onPostClk(PostePayPayload payload);
	}
}
