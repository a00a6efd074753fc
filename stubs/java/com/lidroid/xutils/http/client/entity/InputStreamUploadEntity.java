// Stand-in for xUtils 2 (com.lidroid.xutils) InputStreamUploadEntity: a raw body sent from a stream.
package com.lidroid.xutils.http.client.entity;

import java.io.InputStream;

import org.apache.http.entity.InputStreamEntity;

public class InputStreamUploadEntity extends InputStreamEntity {

	public InputStreamUploadEntity(InputStream inputStream, long length) {
		super(inputStream, length);
	}
}
