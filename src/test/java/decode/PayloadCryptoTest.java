/*
 * Builds payloads the way the backend would and checks they decrypt: an RSA payload encrypted
 * block by block with a private key and read back with the Base64 public key, and a DES payload
 * produced by CryptoUtils' own encrypt cipher and passed as hex text.
 */
package decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The backend's payloads: code 0 is RSA encrypted with its private key (read with the public
 * key), code 2 is DES in hex.
 */
@RunWith(RobolectricTestRunner.class)
public class PayloadCryptoTest {

    @Test
    public void rsaPayloadOfSeveralBlocksIsReadWithThePublicKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        StringBuilder json = new StringBuilder("{\"adIdList\":[");
        // The JSON comes to 126 bytes (13 for the opening, 20 for 0 to 9, 90 for 10 to 39, 3 for
        // the end), more than one 117-byte block, so decryptString must join several blocks.
        for (int i = 0; i < 40; i++) json.append(i).append(',');
        json.append("1]}");
        byte[] plain = json.toString().getBytes(StandardCharsets.UTF_8);
        // 117 bytes of data per 128-byte block, as a server with a 1024-bit key sends them.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pair.getPrivate());
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Chunks of at most 117 bytes split the 126 bytes into 0 to 116 and 117 to 125; each
        // becomes a 128-byte block, 256 bytes in total before Base64.
        for (int off = 0; off < plain.length; off += 117) {
            out.write(cipher.doFinal(plain, off, Math.min(117, plain.length - off)));
        }
        String payload = Base64Utils.encode(out.toByteArray());
        String publicKey = Base64Utils.encode(pair.getPublic().getEncoded());

        assertEquals(json.toString(), RsaUtils.decryptString(payload, publicKey));
        // The built-in default public key does not belong to this freshly generated pair, so
        // decryption is expected to fail with a security exception instead of returning text.
        assertThrows(GeneralSecurityException.class, () -> RsaUtils.decryptString(payload, RsaUtils.DEFAULT_PUBLIC_KEY));
    }

    @Test
    public void desPayloadInHexIsDecrypted() throws Exception {
        String json = "{\"canExposure\":true,\"ip\":\"127.0.0.1\"}";
        byte[] encrypted = CryptoUtils.encryptCipher.doFinal(json.getBytes(StandardCharsets.UTF_8));
        String hex = new String(HexUtils.toHexChars(encrypted));

        assertEquals(json, CryptoUtils.decrypt(hex));
        // Upper-case hex must decode to the same bytes as lower-case.
        assertEquals(json, CryptoUtils.decrypt(hex.toUpperCase()));
        // Dropping the first two hex digits removes one byte, leaving ciphertext that is no longer
        // a whole number of 8-byte DES blocks, so the call is expected to throw.
        assertThrows(Exception.class, () -> CryptoUtils.decrypt(hex.substring(2)));
    }
}
