/*
 * Loads settings from an encrypted asset when an instance is constructed. readConfig reads the
 * asset and splits it into a 32-character hex digest and a Base64 payload. It checks the payload
 * against the digest through digestHex and, only on a match, decrypts the payload with decrypt,
 * using the package name as the key. The constructor parses the plaintext as JSON into the public
 * fields and sets loaded to show whether that worked, with a toast on failure. The other static
 * methods are one-line wrappers over platform and library calls.
 */
package app.settings;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Base64;
import android.widget.Toast;

import app.compat.SupportUtils;

import app.text.StringDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptedConfig
{
        /**
         * Set on every constructor path. It is true only when every field below was read, and
         * false when the content could not be obtained or any field was missing or malformed.
         */
        public Boolean loaded;

        /**
         * Filled from JSON booleans in a fixed order. If parsing fails partway, fields read before
         * the failure keep their values and the rest stay false.
         */
        public boolean fullscreen, adsEnabled, landscape, denialToast, pushEnabled, locked, strictMode, offline, verbose, betaOptIn, syncing, dirty, immersive;

        public String version, region, baseUrl, passwordHash, token;

        public boolean premium, trial;

        /**
         * Parsed with Locale.ENGLISH, so any locale-dependent text in the pattern is read in
         * English whatever the device locale.
         */
        public Date expiresAt;

        static
        {
            StringDecoder.decodeString(-19969616248070L);
            StringDecoder.decodeString(-19978206182662L);
        }

        public EncryptedConfig(Context context)
        {
            // null here means readConfig failed somewhere: unreadable asset, digest mismatch or
            // failed decryption.
            String fileContent = readConfig(context);
            if (fileContent != null)
                try {
                    // JSONObject throws JSONException on malformed text, and each getBoolean or
                    // getString throws when its key is absent or of the wrong type. The catch
                    // below turns any such failure into loaded = false.
                    JSONObject configSnapshot = new JSONObject(fileContent);

                    fullscreen = configSnapshot.getBoolean(StringDecoder.decodeString(-18045470899462L));
                    baseUrl = getStringField(configSnapshot, lookupName(-18092715539718L));
                    // baseUrl gets a decoded prefix prepended unless it already starts with the
                    // decoded string tested here.
                    if (!baseUrl.startsWith(StringDecoder.decodeString(-18109895408902L))) {
                        baseUrl = StringDecoder.decodeString(-18131370245382L) + baseUrl;
                    }
                    adsEnabled = configSnapshot.getBoolean(StringDecoder.decodeString(-18247334362374L));
                    landscape = configSnapshot.getBoolean(StringDecoder.decodeString(-18281694100742L));
                    denialToast = configSnapshot.getBoolean(StringDecoder.decodeString(-18324643773702L));
                    pushEnabled = configSnapshot.getBoolean(StringDecoder.decodeString(-18350413577478L));
                    locked = configSnapshot.getBoolean(lookupKeyName(-18406248152326L));
                    version = configSnapshot.getString(StringDecoder.decodeString(-18449197825286L));

                    premium = configSnapshot.getBoolean(StringDecoder.decodeString(-18474967629062L));
                    configSnapshot.getString(StringDecoder.decodeString(-18526507236614L));
                    configSnapshot.getString(StringDecoder.decodeString(-18569456909574L));
                    trial = configSnapshot.getBoolean(lookupLabel(-18582341811462L));
                    region = getJsonString(configSnapshot, StringDecoder.decodeString(-18642471353606L));
                    offline = configSnapshot.getBoolean(StringDecoder.decodeString(-18676831091974L));
                    configSnapshot.getBoolean(StringDecoder.decodeString(-18736960634118L));
                    verbose = configSnapshot.getBoolean(StringDecoder.decodeString(-18767025405190L));
                    token = configSnapshot.getString(StringDecoder.decodeString(-18822859980038L));
                    betaOptIn = configSnapshot.getBoolean(StringDecoder.decodeString(-18887284489478L));

                    strictMode = configSnapshot.getBoolean(StringDecoder.decodeString(-18994658671878L));
                    // A value the pattern cannot parse throws ParseException, which also ends in
                    // loaded = false.
                    expiresAt = parseDate(new SimpleDateFormat(StringDecoder.decodeString(-19041903312134L), Locale.ENGLISH),
                            configSnapshot.getString(StringDecoder.decodeString(-19114917756166L)));
                    dirty = configSnapshot.getBoolean(StringDecoder.decodeString(-19153572461830L));
                    syncing = configSnapshot.getBoolean(StringDecoder.decodeString(-19205112069382L));

                    passwordHash = configSnapshot.getString(StringDecoder.decodeString(-19291011415302L));
                    immersive = configSnapshot.getBoolean(lookupFlag(-19329666120966L));

                    loaded = true;    // ok
                } catch (Exception e)   {
                    // The catch and the else branch show separately decoded messages. The catch
                    // covers content that was read but failed to parse; the else covers no content
                    // at all.
                    Toast.makeText(context, StringDecoder.decodeString(-19394090630406L), Toast.LENGTH_SHORT).show();  // error
                    loaded = false;
                } else
                {
                    Toast.makeText(context, StringDecoder.decodeString(-19441335270662L), Toast.LENGTH_SHORT).show();  // error
                    loaded = false;
                }
        }

        /**
         * Throws IOException when the asset cannot be opened; the caller owns the returned stream
         * and must close it.
         */
        public static InputStream openAsset(AssetManager manager, String name) throws IOException
        {
            return manager.open(name);
        }

        /**
         * Runs the whole decryption in one call. It throws BadPaddingException when the padding of
         * the result does not check out, e.g. with a different key.
         */
        public static byte[] doFinal(Cipher cipher, byte[] input) throws BadPaddingException,
                IllegalBlockSizeException
        {
            return cipher.doFinal(input);
        }

        public static String lookupName(long pos)
        {
            return StringDecoder.decodeString(pos);
        }

        public static String getStringField(JSONObject object, String name) throws JSONException
        {
            return object.getString(name);
        }

        public static int lengthOf(String value)
        {
            return value.length();
        }

        public static String lookupLabel(long pos)
        {
            return StringDecoder.decodeString(pos);
        }

        /**
         * Hashes all of input in one call, which also resets the digest.
         */
        public static byte[] computeDigest(MessageDigest digest, byte[] input)
        {
            return digest.digest(input);
        }

        public static String lookupEncoding(long pos)
        {
            return StringDecoder.decodeString(pos);
        }

        public static String getJsonString(JSONObject object, String name) throws JSONException
        {
            return object.getString(name);
        }

        /**
         * Parses from the start of value and throws ParseException when no date can be read there.
         */
        public static Date parseDate(DateFormat format, String value) throws ParseException
        {
            return format.parse(value);
        }

        public static String lookupFlag(long pos)
        {
            return StringDecoder.decodeString(pos);
        }

        public static String bufferToString(StringBuffer buffer)
        {
            return buffer.toString();
        }

        /**
         * Returns the count actually read, which may be less than the buffer length, or -1 at end
         * of stream.
         */
        public static int readBytes(InputStream stream, byte[] buffer) throws IOException
        {
            return stream.read(buffer);
        }

        public static String lookupKeyName(long pos)
        {
            return StringDecoder.decodeString(pos);
        }

        /**
         * Hashes the content bytes (platform default charset) with the algorithm named by a
         * decoded string and returns lowercase hex, two characters per byte. Returns null after a
         * toast if anything fails.
         */
        public String digestHex(Context context, String content) {
                try {
                    MessageDigest md = MessageDigest.getInstance(StringDecoder.decodeString(-19845062196486L));
                    byte[] hash_bytes = computeDigest(md, content.getBytes());

                    // Two lowercase hex digits per byte
                    StringBuffer hash_string = new StringBuffer();
                    for (int i = 0; i < hash_bytes.length; i++) {
                        // OR-ing with 0x100 forces three hex digits so a leading zero survives:
                        // byte 0x0a gives "10a", and substring(1, 3) keeps "0a".
                        hash_string.append(Integer.toHexString(0x100 | (hash_bytes[i] & 0xff)).substring(1, 3));
                    }

                    return bufferToString(hash_string);
                } catch (Exception e)
                {
                    Toast.makeText(context, StringDecoder.decodeString(-19862242065670L), Toast.LENGTH_SHORT).show();
                    return null;
                }
            }

        // Pads or cuts the key to 16 characters and uses it as both key and IV
        public final String decrypt(String key, String toParse)
        {
                // Short keys are padded with '$' and long ones cut, so key ends up exactly 16
                // characters; "abc" becomes "abc" followed by thirteen '$'.
                while(lengthOf(key) < 16)
                    key += '$';
                if(key.length() > 16)
                    key = key.substring(0, 16);

                try
                {
                    // Build IV and key from the key string
                    IvParameterSpec ivParam = new IvParameterSpec(key.getBytes(lookupEncoding(-19660378602758L)));
                    // The charset and algorithm names are decoded strings, and the SecretKeySpec
                    // uses the same key bytes as the IV.
                    SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(StringDecoder.decodeString(-19686148406534L)), StringDecoder.decodeString(-19711918210310L));

                    // Build and init cipher
                    Cipher cipher = Cipher.getInstance(StringDecoder.decodeString(-19729098079494L));
                    // The cipher mode and padding come from the decoded transformation name, and
                    // decryption needs key and IV set exactly as when the payload was produced.
                    cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParam);

                    // Perform decode and return
                    return new String(doFinal(cipher, Base64.decode(toParse.getBytes(), Base64.NO_WRAP)));
                } catch (Exception e)
                {
                // Any failure, such as an unsupported charset, a bad key, bad Base64 or bad
                // padding, yields null, which readConfig passes straight back to the constructor.
                return null;
                }
            }

        // Reads the asset: a 32-character digest followed by the encrypted content
        public final String readConfig(Context context)
        {
            try {
                StringDecoder.decodeString(-19918076640518L);
                String temp = null;
                try {
                    AssetManager am = context.getAssets();

                    // The path comes from SupportUtils.assetPath, given the context and a decoded
                    // name.
                    InputStream is = openAsset(am, SupportUtils.assetPath(context, StringDecoder.decodeString(-20566616702214L)));

                    byte[] b = new byte[is.available()];
                    readBytes(is, b);
                    is.close();

                    // Bytes are decoded with a charset named by a decoded string.
                    temp = new String(b, StringDecoder.decodeString(-19819292392710L));
                }
                catch (IOException e)   {

                }
                // If the read failed, temp is still null and this call throws, which the outer
                // catch turns into null. Otherwise one leading character is dropped when temp
                // starts with the decoded string.
                if(temp.startsWith(StringDecoder.decodeString(-19961026313478L))) temp = temp.substring(1);
                // The first 32 characters are the expected hex digest, and the digest is taken
                // over the rest exactly as stored. Text shorter than 32 characters throws here and
                // ends in null.
                String hash = temp.substring(0, 32);
                String content = temp.substring(32);
                // Hex case is ignored when comparing; a null from digestHex throws here and also
                // ends in null.
                if(digestHex(context, content).equalsIgnoreCase(hash))
                    return decrypt(context.getPackageName(), content);

                return null;
            } catch (Exception e)   {
                return null;    // error
            }
        }
    }
