package hec.metvue.util.primitives;

/**
 * Triangle side, with the index that side stands for; SideUndefined is -1.
 */
public  enum Triangle$TRIANGLESIDE
    {
        /**
         * Undefined side constant
         */
        SideUndefined(-1),
        /**
         * Side index for side between points A and B.
         */
        SideAB(0),
        /**
         * Side index for side between points B and C.
         */
        SideBC(1),
        /**
         * Side index for side between points C and A.
         */
        SideCA(2);

        private final int _sideIndex;

        private Triangle$TRIANGLESIDE(int sideIndex)
        {
            _sideIndex = sideIndex;
        }

        /**
         * Get side index constant value.
         * @return int index.
         */
        public int get()
        {
            return _sideIndex;
        }

        /**
         * Inverse of get(): maps 0 to 2 onto sides, and any other value onto SideUndefined rather
         * than throwing.
         */
        public static Triangle$TRIANGLESIDE get(int side)
        {
            switch(side)
            {
                case (0) : return Triangle$TRIANGLESIDE.SideAB;
                case (1) : return Triangle$TRIANGLESIDE.SideBC;
                case (2) : return Triangle$TRIANGLESIDE.SideCA;
                default: return Triangle$TRIANGLESIDE.SideUndefined;
            }
        }

    }
