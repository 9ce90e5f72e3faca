/*
 * Supplies a fixed JSON payload shaped like a series-and-episode response, written as concatenated
 * string literals that form one pretty-printed document. Nothing is parsed or fetched here; every
 * call yields the same text, so callers get a stable example of the shape. The payload has three
 * top-level parts: a series object, an episode object, and a run of flat string and number fields
 * at the end.
 */
package series;

/**
 * Has no state, and its only method is static.
 */
public class SeriesJsonSample {

    /**
     * Returns the whole document as one string. The embedded \n escapes keep its indentation when
     * it is printed or logged, and a JSON parser ignores them as whitespace. The trailing fields
     * hold activityLink as a single underscore-joined string, strategyId, groupId and activityId
     * as the text "0", and resourceType as a plain number.
     */
    public static String sampleSeriesJson() {
        // seriesVO holds series fields such as id, episode counts, name and description, a types
        // list of five plain names, and typeItemVOList, which pairs those same five names with
        // numeric typeIds in the same order. episVO holds episode fields plus episMedia, whose
        // four entries cover two codecs, h265 and h264, each at 1080 and 720. Ids such as typeId
        // 128847307452712107 and episId 162422801944966847 exceed the int maximum of 2147483647,
        // so a parser must read them as long; episId is repeated as the text episIdStr. Counts
        // such as followCount "1.8k" are strings, not numbers.
        return "{\n" +
                "  \"seriesVO\": {\n" +
                "    \"seriesId\": 30698322,\n" +
                "    \"language\": 3,\n" +
                "    \"coverUrl\": \"https://video-cdn3.streamhost.example//backend/1804481763029769764.webp\",\n" +
                "    \"lastEpis\": 75,\n" +
                "    \"allEpis\": 75,\n" +
                "    \"payEpisFrom\": 11,\n" +
                "    \"recommend\": \"\",\n" +
                "    \"seriesName\": \"The Prisoner of a Past Love\",\n" +
                "    \"description\": \"Jenna was sent to prison. Her lover, Alfred, waited at the prison gate, only to be told she had been released long ago. They met again seven years later during her job interview. He acted as if she were a stranger, his cold tone crushing her hopes. She decided to leave for good and handed in her resignation. But then, he went mad, demanding she never leave him.\",\n" +
                "    \"ending\": 2,\n" +
                "    \"isFollow\": false,\n" +
                "    \"followCount\": \"1.8k\",\n" +
                "    \"types\": [\n" +
                "      \"Lawyer\",\n" +
                "      \"Rekindled Love\",\n" +
                "      \"Single Mom Escape\",\n" +
                "      \"Revenge\",\n" +
                "      \"Modern Romance\"\n" +
                "    ],\n" +
                "    \"typeItemVOList\": [\n" +
                "      {\n" +
                "        \"typeId\": 128847307452712107,\n" +
                "        \"typeName\": \"Lawyer\"\n" +
                "      },\n" +
                "      {\n" +
                "        \"typeId\": 55345616562756329,\n" +
                "        \"typeName\": \"Rekindled Love\"\n" +
                "      },\n" +
                "      {\n" +
                "        \"typeId\": 128847305305227794,\n" +
                "        \"typeName\": \"Single Mom Escape\"\n" +
                "      },\n" +
                "      {\n" +
                "        \"typeId\": 30088217403207491,\n" +
                "        \"typeName\": \"Revenge\"\n" +
                "      },\n" +
                "      {\n" +
                "        \"typeId\": 128847309600196458,\n" +
                "        \"typeName\": \"Modern Romance\"\n" +
                "      }\n" +
                "    ],\n" +
                "    \"shareUrl\": \"ndaction:showshareview(%7B%22title%22%3A%22web.streamhost.example%22%2C%22url%22%3A%22https%3A%2F%2Fp.streamhost.example%2Fen%2FvideoShare.html%3FseriesId%3D30698322%26langid%3D3%26corever%3D4%26a%3D1%22%7D)\"\n" +
                "  },\n" +
                "  \"episVO\": {\n" +
                "    \"episId\": 162422801944966847,\n" +
                "    \"episIdStr\": \"162422801944966847\",\n" +
                "    \"coverUrl\": \"https://cdnvideo.streamhost.example/2305272bvodtranshkAPP_ID/5dc27e8b5145403704972198854/coverBySnapshot/coverBySnapshot_10_0.jpg\",\n" +
                "    \"mediaUrl\": \"https://cdn6video.streamhost.example/4c1b3983vodhkAPP_ID/05cddb9d5145403704981518250/f0.mp4?__token__=exp=1766377610~acl=/4c1b3983vodhkAPP_ID/05cddb9d5145403704981518250/f0.mp4?*~hmac=HMAC_PLACEHOLDER\",\n" +
                "    \"fileId\": \"5145403704976464009\",\n" +
                "    \"episNum\": 1,\n" +
                "    \"isFree\": true,\n" +
                "    \"duration\": 159,\n" +
                "    \"watchStamp\": 11,\n" +
                "    \"isLock\": false,\n" +
                "    \"isLike\": false,\n" +
                "    \"userLikeCount\": \"421\",\n" +
                "    \"viewCount\": \"755\",\n" +
                "    \"viewAndLikeCount\": \"1.2k\",\n" +
                "    \"price\": 0,\n" +
                "    \"expireTime\": 3600,\n" +
                "    \"subtitles\": \"https://video-cdn3.streamhost.example//subtitles/30698322/1-EN_20251118165407928.srtx\",\n" +
                "    \"episMedia\": [\n" +
                "      {\n" +
                "        \"codec\": \"h265\",\n" +
                "        \"resolution\": 1080,\n" +
                "        \"fileFormat\": \"mp4\",\n" +
                "        \"mediaUrl\": \"https://cdn6video.streamhost.example/4c1b3983vodhkAPP_ID/e2bbe8c75145403704977312659/f0.mp4?__token__=exp=1766377610~acl=/4c1b3983vodhkAPP_ID/e2bbe8c75145403704977312659/f0.mp4?*~hmac=HMAC_PLACEHOLDER\"\n" +
                "      },\n" +
                "      {\n" +
                "        \"codec\": \"h265\",\n" +
                "        \"resolution\": 720,\n" +
                "        \"fileFormat\": \"mp4\",\n" +
                "        \"mediaUrl\": \"https://cdn6video.streamhost.example/4c1b3983vodhkAPP_ID/b664d8a75145403704973695640/f0.mp4?__token__=exp=1766377610~acl=/4c1b3983vodhkAPP_ID/b664d8a75145403704973695640/f0.mp4?*~hmac=HMAC_PLACEHOLDER\"\n" +
                "      },\n" +
                "      {\n" +
                "        \"codec\": \"h264\",\n" +
                "        \"resolution\": 1080,\n" +
                "        \"fileFormat\": \"mp4\",\n" +
                "        \"mediaUrl\": \"https://cdn6video.streamhost.example/4c1b3983vodhkAPP_ID/05cddb9d5145403704981518250/f0.mp4?__token__=exp=1766377610~acl=/4c1b3983vodhkAPP_ID/05cddb9d5145403704981518250/f0.mp4?*~hmac=HMAC_PLACEHOLDER\"\n" +
                "      },\n" +
                "      {\n" +
                "        \"codec\": \"h264\",\n" +
                "        \"resolution\": 720,\n" +
                "        \"fileFormat\": \"mp4\",\n" +
                "        \"mediaUrl\": \"https://cdn6video.streamhost.example/4c1b3983vodhkAPP_ID/5dc27e8b5145403704972198854/f0.mp4?__token__=exp=1766377610~acl=/4c1b3983vodhkAPP_ID/5dc27e8b5145403704972198854/f0.mp4?*~hmac=HMAC_PLACEHOLDER\"\n" +
                "      }\n" +
                "    ]\n" +
                "  },\n" +
                "  \"activityLink\": \"204700_0_0_41274468552_41274468552_0_0_30698322_0_0\",\n" +
                "  \"strategyId\": \"0\",\n" +
                "  \"groupId\": \"0\",\n" +
                "  \"activityId\": \"0\",\n" +
                "  \"resourceType\": 1\n" +
                "}";
    }
}
