/*
 * Keeps whole file contents in memory keyed by path, so each file is read once as long as the read
 * succeeds. load finds or creates the FileEntry under the cache lock but reads outside it, so
 * different files can be read at the same time while the entry's own lock keeps one path from
 * being read twice at once. A failed read leaves data null and is retried on the next load, and
 * clear drops every entry.
 */
package com.zk.adengine.bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

public class FileBytesCache {
	public class FileEntry {
		public String path;
		public byte[] data;
		
		public FileEntry(String path) {
			this.path = path;
		}
		
		public synchronized byte[] readBytes() {
			if(data != null)
				return data;
			
			FileInputStream is = null;
			try {
				File f = new File(path);
				is = new FileInputStream(f);
				// The length is taken once; the loop handles short reads, and an early end of file
				// leaves the rest of the array as zeros.
				int len = (int)f.length();
				data = new byte[len];
				
				int off = 0;
				while(off < len) {
					int amt = is.read(data,off,len - off);
					if(amt == -1)
						break;
					off += amt;
				}
			} catch(Exception e) {
				// Clearing data on any failure makes the next call try the read again instead of
				// returning a partial array.
				data = null;
			} finally {
				if(is != null) {
					try {
						is.close();
					} catch(IOException e) {
					}
				}
			}
			
			return data;
		}
	}
	
	public HashMap entries;
	
	public FileBytesCache() {
		entries = new HashMap();
	}
	
	public synchronized void clear() {
		entries.clear();
	}
	
	public byte[] load(String path) {
		FileEntry entry;
		
		synchronized(this) {
			entry = (FileEntry)entries.get(path);
			if(entry == null) {
				entry = new FileEntry(path);
				entries.put(path,entry);
			}
		}
		
		return entry.readBytes();
	}
}
