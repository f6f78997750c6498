package hec.metvue.util.primitives;

/**
 * Triangle vertex, with the index 0 to 2 or -1 when undefined.
 */
public  enum Triangle$TRIANGLEVERTEX
    {
        /**
         * Undefined point constant. Value = -1
         */
        PointUndefined(-1),
        /**
         * Index for point A. Value = 0.
         */
        PointA(0),
        /**
         * Index for point B. Value = 1.
         */
        PointB(1),
        /**
         * Index for point C. Value = 2.
         */
        PointC(2);

        private final int _pointIndex;

        private Triangle$TRIANGLEVERTEX(int pointIndex)
        {
            _pointIndex = pointIndex;
        }

        /**
         * Package-private, unlike the side enum's public get().
         */
        int getIndex()
        {
            return _pointIndex;
        }

        /**
         * Get the point value with the corresponding index.
         * Will return PointA for 0, PointB for 1 etc.. 
         * Will return PointUndefined for all others.
         * @param point int index.
         * @return The corresponding point. PointA for 0, PointB for 1 etc. PointUndefined for all others.
         */
        public static Triangle$TRIANGLEVERTEX get(int point)
        {
            switch(point)
            {
                case (0) : return Triangle$TRIANGLEVERTEX.PointA;
                case (1) : return Triangle$TRIANGLEVERTEX.PointB;
                case (2) : return Triangle$TRIANGLEVERTEX.PointC;
                default : return Triangle$TRIANGLEVERTEX.PointUndefined;
            }
        }

    }
