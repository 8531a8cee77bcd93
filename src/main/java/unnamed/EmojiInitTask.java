/*
 * Creates the default font-request EmojiCompat config for init.a, makes it load on the given pool,
 * and starts loading metadata with a c object built from the callback and the pool. Any failure,
 * including having no font provider, is reported through the callback's onFailed and shuts the
 * pool down.
 */
package unnamed;

import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.EmojiCompatInitializer;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;

import java.util.concurrent.ThreadPoolExecutor;

public final class EmojiInitTask implements Runnable {

    public final EmojiCompatInitializer.b initializer;
    public final EmojiCompat.MetadataRepoLoaderCallback loaderCallback;
    public final ThreadPoolExecutor executor;

    public EmojiInitTask(
            EmojiCompatInitializer.b initializer,
            EmojiCompat.MetadataRepoLoaderCallback loaderCallback,
            ThreadPoolExecutor executor) {
        this.initializer = initializer;
        this.loaderCallback = loaderCallback;
        this.executor = executor;
    }

    @Override
    public final void run() {
        ThreadPoolExecutor threadPoolExecutor;
        EmojiCompat.MetadataRepoLoaderCallback metadataRepoLoaderCallback;
        EmojiCompatInitializer.b init = this.initializer;
        metadataRepoLoaderCallback = this.loaderCallback;
        threadPoolExecutor = this.executor;
        // This is outside the try, so a null initializer throws NullPointerException to the caller
        // instead of reaching onFailed.
        init.getClass();
        
        try {
            FontRequestEmojiCompatConfig fontRequestEmojiCompatConfig = 
                DefaultEmojiCompatConfig.create(init.a);
            
            // A null config is turned into an exception so that it takes the same failure path as
            // a load error.
            if (fontRequestEmojiCompatConfig == null) {
                throw new RuntimeException(
                    "EmojiCompat font provider not available on this device.");
            }
            
            fontRequestEmojiCompatConfig.setLoadingExecutor(threadPoolExecutor);
            
            EmojiCompat.MetadataRepoLoader loader = fontRequestEmojiCompatConfig.getMetadataRepoLoader();
            
            loader.load(new androidx.emoji2.text.c(metadataRepoLoaderCallback, threadPoolExecutor));
        } catch (Throwable th) {
            metadataRepoLoaderCallback.onFailed(th);
            threadPoolExecutor.shutdown();
        }
    }
}
