package com.ko.tankgameclick.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ko.tankgameclick.R;
import com.ko.tankgameclick.model.JokeEntity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Adapter for the memes list: each row shows its meme's image, loaded from the meme's address off
 * the main thread. A row keeps the placeholder until its image arrives, or when it cannot be had.
 */
public final class JokesAdapter extends ArrayAdapter<JokeEntity> {

    /**
     * Two threads load images; rows bound while both are busy wait in the queue.
     */
    private final ExecutorService mLoader = Executors.newFixedThreadPool(2);

    public JokesAdapter(Context ctx, List<JokeEntity> jokes) {
        super(ctx, 0, jokes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.joke_item, parent, false);
        }
        final ImageView jokeIv = (ImageView) view.findViewById(R.id.joke_iv);
        final String url = getItem(position).getUrl();
        // A recycled row may still be loading another meme; the tag says which one it shows now.
        jokeIv.setTag(url);
        // The placeholder goes up first, so a recycled row never shows the previous meme while
        // loading.
        jokeIv.setImageResource(R.drawable.meme_placeholder);
        mLoader.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                if (bitmap != null) {
                    jokeIv.post(new Runnable() {
                        @Override
                        public void run() {
                            // A bitmap that arrives after this row was bound to another meme is
                            // dropped.
                            if (url.equals(jokeIv.getTag())) {
                                jokeIv.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        });
        return view;
    }

    /**
     * Returns null on a read error, and also when the data doesn't decode as an image; either way
     * the row keeps its placeholder.
     */
    private static Bitmap load(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
