import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class SoundPlayer
{
	//singleton pattern to avoid opening/closing sound threads
	static SoundPlayer instance = null;
	
	/**
	 * The canvas is used only by the first call; later calls return the same instance and ignore
	 * it.
	 */
	public static SoundPlayer getInstance( GameCanvas canvas )
	{
		if (instance == null)
		{
			instance = new SoundPlayer(canvas);
		}
		return instance;
	}
	
	public SoundPlayer(GameCanvas canvas)
	{
		this.canvas = canvas;
	}
	
	Player player = null;
	GameCanvas canvas;
	
	/**
	 * -1 means no track has been chosen yet.
	 */
	int currentTrack = -1;
	public void loadTrack(int ordinal)
	{
		// An ordinal other than 0-2 leaves the path empty.
		String midiPath = "";
		switch (ordinal)
		{
			case 0:
				midiPath = "/sound/bg_good.mid";
				break;
			case 1:
				midiPath = "/sound/bg_bad.mid";
				break;
			case 2:
				midiPath = "/sound/battle.mid";
				break;					
		}
		this.player = createPlayer(midiPath);
		if (player != null)
		{
			// A loop count of -1 repeats the tune indefinitely; realizing and prefetching ahead of
			// start shorten the delay before playback.
			player.setLoopCount(-1);
			try {
				player.realize();
				player.prefetch();
			} catch (MediaException e) {
			}
		}			
	}
	
	Player createPlayer(String path)
    {
        Player p = null;
        
        // When a player already exists it is returned as is and path is ignored.
        if( player == null)    	
	        try
	        {
	            
	            // Create the player by supplying its InputStream
	            // which reads the midi resource.
	            
	            InputStream inputStream =
	                canvas.midlet.getClass().getResourceAsStream( path );
	            p = Manager.createPlayer( inputStream, "audio/midi" );
	            // realize reads the stream, so it runs before the stream is closed
	            p.realize();
	            inputStream.close();
	            
	        }
	        // The Player could throw a MediaException if it
	        // can't play the audio file.  It could throw an IOException
	        // or a NullPointerException if it can't open reliably the
	        // InputStream.
	        //(Swallow the exceptions.)
	        catch( Exception e ){}
	    else
	    	return player;
        return p;
    }	
	
	public void play()
	{
		if (player != null)
		{
			try {
				player.start();
			} catch (MediaException e) {
			}
		}
	}
	
	public void stop()
	{
		if (player != null)
		{
			try {
				player.stop();
			} catch (MediaException e) {
			}
		}
	}	
	
	public void changeTrack(int whichTrack)
	{
		// With music off, nothing is stopped or started.
		if (!BattleScreen.musicOn)
			return;
		try
		{
			//it can stop/start the same music as long as the intention isn't to change music
			if ((whichTrack != -1) && (whichTrack != currentTrack) || (currentTrack == -1))
			{
				// The old player is closed before a new one is created.
				if (player != null)
				{
					player.stop();
					player.close();
				}
				// A -1 request with nothing loaded falls back to track 0.
				if (whichTrack != -1)
					currentTrack = whichTrack;
				else
					whichTrack = currentTrack = 0;
				String midiPath = "";
				switch (whichTrack)
				{
					case 0:
						midiPath = "/sound/bg_good.mid";
						break;
					case 1:
						midiPath = "/sound/bg_bad.mid";
						break;
					case 2:
						midiPath = "/sound/battle.mid";
						break;					
				}
				// Load the MIDI tune.
				InputStream inputStream =
					canvas.midlet.getClass().getResourceAsStream( midiPath );
				player = Manager.createPlayer( inputStream, "audio/midi" );
	
				// Start playing the MIDI tune.
				
				if (player != null)
				{
					player.setLoopCount(-1);
					player.realize();
					player.prefetch();
				}
				inputStream.close();
				player.start();
			}
			else
			{
					player.start();
			}
		}
		catch (Exception e)
		{
		}		
	}

}
