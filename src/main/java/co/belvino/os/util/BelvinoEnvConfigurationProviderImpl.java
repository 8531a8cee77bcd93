package co.belvino.os.util;

import android.os.Environment;
import android.text.TextUtils;

import co.belvino.os.model.BelvinoEnv;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class BelvinoEnvConfigurationProviderImpl implements BelvinoEnvConfigurationProvider {

	private BelvinoEnv env;
	/**
	 * Reads the environment name from the first line of .belvino_env in external storage. A missing
	 * file, a read error or an unknown name all give LIVE.
	 */
	@Override
	public BelvinoEnv getCurrent() {
		File externalStorage = Environment.getExternalStorageDirectory();
		File envFile = new File(externalStorage,".belvino_env");
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(envFile));
			String envName = br.readLine();
			// An empty or absent first line leaves env holding whatever it held before.
			if(!TextUtils.isEmpty(envName))
			{
				env = BelvinoEnv.findByEnv(envName);
				if(env == null)
				{
					env = BelvinoEnv.LIVE;
				}
				
			}
			br.close();
		}catch (FileNotFoundException nfe)
		{
			env = BelvinoEnv.LIVE;
		}catch (IOException e) {
			env = BelvinoEnv.LIVE;
		} 
		
		
		return env;
	}

	
}
